package ag.sportradar.android.livescore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.base.dataproviders.AppDataProvider;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.sdk.SRMatchList;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests of the lists, menus and tournament screens share: the app started as its splash
 * starts it (SDK, favourites, settings, sports and tournament structure) against the stand-in
 * server, the main screen, waiting for the screen, and reading the texts it shows.
 */
final class AppListsTestSupport {

    /**
     * Resource qualifiers of a phone's screen (1080 x 1920 pixels).
     */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    private AppListsTestSupport() {
    }

    /**
     * Starts the SDK through the app and loads the app data, as IntroActivity does.
     */
    static SRLivescore startApp() throws Exception {
        // a new process, with the key that a test has set or the app's own
        final SRLivescore app = DetailsTestSupport.startApp(
                System.getProperty(LivescoreApplication.APP_KEY_PROPERTY, TestSupport.APP_KEY));
        assertTrue(SRSDK.isValidated());

        for (AppDataProvider.AppRequestDataType request : app.getAppDataProvider().getRequests()) {
            final AtomicReference<Boolean> loaded = new AtomicReference<>();
            app.getAppDataProvider().loadAppData(request, new AppDataProvider.OnAppDataProviderCallback() {
                @Override
                public void onRequestCallback(int requestCode, boolean success) {
                    loaded.set(success);
                }
            });
            awaitUi(() -> loaded.get() != null);
            assertTrue("loading " + request, loaded.get());
        }
        return app;
    }

    static ActivityController<MatchesActivity> startMatchesActivity() {
        ActivityController<MatchesActivity> controller = Robolectric.buildActivity(MatchesActivity.class).setup();
        layout(controller.get().getWindow().getDecorView());
        return controller;
    }

    /**
     * Runs the main looper (moving its clock on, so that layout passes and posted work run) and
     * lets the worker threads answer, until the condition holds, for 20 s (or the given time) at
     * most.
     */
    static void awaitUi(Callable<Boolean> condition) throws Exception {
        awaitUi(condition, 20000);
    }

    static void awaitUi(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Lays the view out at the size of the screen (the tests ask for a phone's screen).
     */
    static void layout(View root) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the visible text views under the view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        collectTexts(view, result);
        return result;
    }

    private static void collectTexts(View view, List<String> result) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                result.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), result);
            }
        }
    }

    /**
     * The first view of the type under the view that is shown, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The shown row of the list whose first text is the text, or null.
     */
    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = texts(list.getChildAt(i));
            if (!texts.isEmpty() && texts.get(0).equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits for the row of the list whose first text is the text, scrolling down the list to it.
     */
    static View row(final View root, final RecyclerView list, final String text) throws Exception {
        final View[] found = new View[1];
        awaitUi(() -> {
            layout(root);
            found[0] = rowWithText(list, text);
            if (found[0] == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                // not among the shown rows: scroll on, and back to the top after the end
                int last = ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                list.scrollToPosition(last + 1 < list.getAdapter().getItemCount() ? last + 1 : 0);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The texts of all shown rows of the list, one list per row.
     */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(texts(list.getChildAt(i)));
        }
        return result;
    }

    /**
     * The texts of all shown rows of the list, laid out anew first.
     */
    static List<String> shownTexts(View root, RecyclerView list) {
        layout(root);
        List<String> result = new ArrayList<>();
        for (List<String> row : rows(list)) {
            result.addAll(row);
        }
        return result;
    }

    /**
     * Today's matches of the sport as the SDK has them now.
     */
    static List<SRMatchBase> todaysMatches(SRConstSports sport) throws Exception {
        List<SRMatchBase> result = new ArrayList<>();
        for (SRMatchBase match : TestSupport.call(SRMatchList.getForDay(0)).matches) {
            if (match.getSportId() == sport) {
                result.add(match);
            }
        }
        return result;
    }

    /**
     * The list of the drawer menu's items.
     */
    static RecyclerView menuList(MatchesActivity activity) {
        View menu = activity.getSupportFragmentManager().findFragmentByTag("livescore_menu").getView();
        return (RecyclerView) ((ViewGroup) menu.findViewById(R.id.menu_list_container)).getChildAt(0);
    }

    /**
     * The list of the drawer menu's sport icons (with their names).
     */
    static RecyclerView sportList(MatchesActivity activity) {
        View menu = activity.getSupportFragmentManager().findFragmentByTag("livescore_menu").getView();
        return (RecyclerView) ((ViewGroup) menu.findViewById(R.id.sports_list_container)).getChildAt(0);
    }

    /**
     * The resumed, shown fragment of the type among the fragments of the manager and their
     * children (pager pages beside the current one are not shown), or null.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) {
                return type.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
