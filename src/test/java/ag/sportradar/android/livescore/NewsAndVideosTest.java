/*
 * Runs the app with a LivescoreApplication subclass whose news feed points at the test server,
 * whose video provider returns two fixed items, and whose menu adds News and Videos entries to
 * every second-level menu it loads. Each test taps one of those menu rows, waits for the matching
 * fragment and for its RecyclerView to show a known title, then checks the toolbar, the row texts
 * and the intent started by tapping a row. Robolectric records the started activity instead of
 * opening it, so the link is read from the recorded intent. The SDK is reset after each test.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.menuList;
import static ag.sportradar.android.livescore.AppListsTestSupport.row;
import static ag.sportradar.android.livescore.AppListsTestSupport.rows;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static ag.sportradar.android.livescore.AppListsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.data.media.news.RssDataProvider;
import ag.sportradar.android.livescore.data.media.video.IVideosDataProvider;
import ag.sportradar.android.livescore.data.rss.RssDataItem;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.media.fragments.RssFragment;
import ag.sportradar.android.livescore.media.fragments.VideosFragment;
import ag.sportradar.android.livescore.menu.dataproviders.SportsMenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.sdk.Callback;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Menu items of type NEWS and VIDEOS show the news of the app's RSS feed (here the stand-in
 * server's) and the videos of the app's video provider; a tap opens the item's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewsAndVideosTest.MediaApp.class, qualifiers = AppListsTestSupport.PHONE)
public class NewsAndVideosTest {

    /**
     * The app's part: a news feed, a video provider and the two menu items.
     */
    public static class MediaApp extends LivescoreApplication {

        @Override
        public RssDataProvider getNewsDataProvider() {
            // The feed URL is built from the server's base URL on each call, so it follows
            // whatever address the server is running on.
            return new RssDataProvider(TestSupport.server().getBaseUrl() + "/news/rss");
        }

        @Override
        public IVideosDataProvider getVideoDataProvider() {
            // Each call to loadVideos answers with the same two items. The callback runs on a
            // newly started thread, not on the caller's.
            return new IVideosDataProvider() {
                @Override
                public void loadVideos(final Callback<List<RssDataItem>> callback) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Arrays.asList(video("Goal of the week", "https://videos.invalid/goal"),
                                    video("Handball highlights", "https://videos.invalid/handball")));
                        }
                    }).start();
                }
            };
        }

        private static RssDataItem video(String title, String link) {
            // Only the title, link and publish date are set, and the date is the current time.
            RssDataItem item = new RssDataItem();
            item.setTitle(title);
            item.setLink(link);
            item.setPublishDate(new Date());
            return item;
        }

        @Override
        public MenuDataProvider getMenuDataProvider() {
            // This anonymous subclass keeps the parent's menu loading but wraps the listener. The
            // parent's items are copied into a new list before News and Videos are appended, so
            // the list handed in is left unchanged.
            return new SportsMenuDataProvider(this) {
                @Override
                public void loadSecondLevelMenuItems(MenuItem firstLevelItem, final OnMenuDataChangeListener listener) {
                    super.loadSecondLevelMenuItems(firstLevelItem, new OnMenuDataChangeListener() {
                        @Override
                        public void onMenuDataReady(List<MenuItem> items) {
                            List<MenuItem> all = new ArrayList<>(items);
                            MenuItem news = new MenuItem("News");
                            news.setDataType(MenuItem.DataType.NEWS);
                            all.add(news);
                            MenuItem videos = new MenuItem("Videos");
                            videos.setDataType(MenuItem.DataType.VIDEOS);
                            all.add(videos);
                            // The outer listener receives the parent's items followed by News and
                            // then Videos, on every second-level load.
                            listener.onMenuDataReady(all);
                        }
                    });
                }
            };
        }
    }

    /**
     * The list of the shown fragment of the type, once it shows its content.
     */
    private static RecyclerView list(MatchesActivity activity, Class<? extends android.support.v4.app.Fragment> type) {
        // The result is null when no fragment of the type is found. The polls below treat that as
        // not ready yet.
        android.support.v4.app.Fragment fragment = fragment(activity.getSupportFragmentManager(), type);
        return fragment == null ? null : AppListsTestSupport.find(fragment.getView(), RecyclerView.class);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    @Test
    public void theNewsItemListsTheFeedsArticles() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        // The menu row's click opens the news screen, with the fragment added afterwards.
        row(root, menuList(activity), "News").performClick();

        awaitUi(() -> fragment(activity.getSupportFragmentManager(), RssFragment.class) != null);
        // The list is looked up afresh on each attempt, since it is null until the fragment is
        // shown.
        awaitUi(() -> list(activity, RssFragment.class) != null
                && shownTexts(root, list(activity, RssFragment.class)).contains("Northbridge FC top the Premier League"));
        RecyclerView list = list(activity, RssFragment.class);
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("News"));

        List<List<String>> rows = rows(list);
        // The feed holds three articles, so there are exactly three rows.
        assertEquals(3, rows.size());
        // title, date, description (markup removed), in the feed's order
        assertEquals("Northbridge FC top the Premier League", rows.get(0).get(0));
        // The third text of a row is the description. It is checked by prefix only, after the
        // markup has been removed.
        assertTrue(rows.get(0).get(2).startsWith("Three wins in a row take Northbridge FC to the top of the table."));
        assertEquals("Champions Cup quarter-final draw", rows.get(1).get(0));
        assertEquals("Handball-Bundesliga season preview", rows.get(2).get(0));

        // A tap on the first row must start an ACTION_VIEW intent for that article's link on the
        // test server.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(TestSupport.server().getBaseUrl() + "/news/3", open.getDataString());
    }

    @Test
    public void theVideosItemListsTheProvidersVideos() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        row(root, menuList(activity), "Videos").performClick();

        awaitUi(() -> fragment(activity.getSupportFragmentManager(), VideosFragment.class) != null);
        awaitUi(() -> list(activity, VideosFragment.class) != null
                && shownTexts(root, list(activity, VideosFragment.class)).contains("Goal of the week"));
        RecyclerView list = list(activity, VideosFragment.class);
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("Videos"));
        // The provider gives two videos, so there are two rows.
        assertEquals(2, rows(list).size());

        // The second row opens the second video's link.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://videos.invalid/handball", open.getDataString());
    }
}
