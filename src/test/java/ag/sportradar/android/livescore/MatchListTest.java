/*
 * Checks the main screen's soccer list: a pager of 15 day pages opened on today, the toolbar
 * naming the sport, and today's matches grouped under tournament headers. A second test finds a
 * match row, rebinds it in place with notifyItemChanged and a payload, and checks that its
 * away-card holder still has one child. Rows are read as text lists through the shared helpers.
 * Each wait goes through awaitUi, because fragments and list data arrive after the activity
 * starts.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.layout;
import static ag.sportradar.android.livescore.AppListsTestSupport.rows;
import static ag.sportradar.android.livescore.AppListsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.SportMatchesContainerFragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen shows today's matches of the default sport (soccer), grouped by
 * tournament, in day pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchListTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    @Test
    public void todaysSoccerMatchesAreListedByTournament() throws Exception {
        AppListsTestSupport.startApp();
        ActivityController<MatchesActivity> controller = AppListsTestSupport.startMatchesActivity();
        final MatchesActivity activity = controller.get();

        awaitUi(() -> fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        SportMatchesContainerFragment container = fragment(activity.getSupportFragmentManager(), SportMatchesContainerFragment.class);
        ViewPager pager = (ViewPager) container.getView().findViewById(R.id.viewpager);
        // 7 days back, today, 7 days ahead; today is shown
        assertEquals(15, pager.getAdapter().getCount());
        // Index 7 is today: indexes 0 to 6 are the seven days back, and 8 to 14 the seven days
        // ahead.
        assertEquals(7, pager.getCurrentItem());
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("Soccer"));

        final DayMatchListFragment today = fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class);
        final RecyclerView list = (RecyclerView) today.getView().findViewById(R.id.lvMatches);
        // layout is called on each poll before children are counted. The poll needs both adapter
        // items and created child views, because rows reads the list's children.
        awaitUi(() -> {
            layout(activity.getWindow().getDecorView());
            return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        });

        // All row texts are flattened into one list, so the order across rows can be compared by
        // index.
        List<String> shown = new ArrayList<>();
        for (List<String> row : rows(list)) {
            shown.addAll(row);
        }
        // no favourites yet: the hint, then the other tournaments in feed order (feedSorting),
        // each group followed by its matches
        assertEquals("No favourite matches today", shown.get(0));
        // Index 0 is the no-favourites hint and index 1 the "Other tournaments" header. The
        // tournament groups follow.
        assertEquals("Other tournaments", shown.get(1));
        int premierLeague = shown.indexOf("Premier League");
        int bundesliga = shown.indexOf("Bundesliga");
        // Requiring an index above 1 puts the tournament after both fixed entries. A missing
        // tournament gives -1 and also fails.
        assertTrue(shown.toString(), premierLeague > 1);
        assertTrue(shown.toString(), bundesliga > premierLeague);
        int kingsford = shown.indexOf("Kingsford City");
        // "Kingsford City" must lie between the two headers, that is, inside the first
        // tournament's group.
        assertTrue(shown.toString(), kingsford > premierLeague && kingsford < bundesliga);
        assertTrue(shown.contains("FC Rheinfeld"));
        // only soccer
        assertFalse(shown.contains("Harbor City Hawks"));
        // The activity is taken through pause, stop and destroy explicitly before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRowBoundAgainShowsItsRedCardOnce() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        final RecyclerView list = (RecyclerView) fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class)
                .getView().findViewById(R.id.lvMatches);
        // TSV Bergheim - Eintracht Talburg ended today, with a red card for the away side
        final View[] row = new View[1];
        // Each attempt lays out, scans the visible children for the away team, and scrolls 300
        // pixels down if it is not found. The one-element array lets the lambda hand the found
        // view back.
        awaitUi(() -> {
            layout(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("Eintracht Talburg")) row[0] = list.getChildAt(i);
            }
            if (row[0] == null) list.scrollBy(0, 300);
            return row[0] != null;
        });
        // One red card for the away side gives exactly one child in its holder.
        assertEquals(1, ((ViewGroup) row[0].findViewById(R.id.away_cards_holder)).getChildCount());

        // bound again in place, as a change of the row's match does
        list.getAdapter().notifyItemChanged(list.getChildAdapterPosition(row[0]), "again");
        // The layout pass binds the same view again with the payload. A binding that added card
        // views on top of the old ones would give 2 here.
        layout(root);
        assertEquals(1, ((ViewGroup) row[0].findViewById(R.id.away_cards_holder)).getChildCount());
    }
}
