/*
 * Checks three controls on today's match page: the search box, the live toggle, and a tap on a
 * tournament header. Each test first calls openToday, which starts the app, waits for the day
 * fragment and for its RecyclerView to show a known match, and then stores the activity, decor
 * view, page and list in fields for the test to read. Every check after an input goes through
 * awaitUi, because the filtering and rebinding it causes happen after the call returns. Visible
 * rows are read as a flat list of texts through the shared helpers.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.rowWithText;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static ag.sportradar.android.livescore.AppListsTestSupport.todaysMatches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.ToggleButton;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search box narrows today's rows (a text nothing matches shows the empty view), the
 * live switch keeps the live matches, and a tap on a tournament row collapses and expands its
 * matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchListFilterTest {

    /**
     * These fields are set only by openToday. They stay null until it runs, so each test calls it
     * first.
     */
    private MatchesActivity activity;
    private View root;
    private RecyclerView list;
    private View page;

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    /**
     * Waiting for "Kingsford City" before returning means the later checks for a missing text
     * cannot pass just because the list has not loaded yet.
     */
    private void openToday() throws Exception {
        AppListsTestSupport.startApp();
        ActivityController<MatchesActivity> controller = AppListsTestSupport.startMatchesActivity();
        activity = controller.get();
        root = activity.getWindow().getDecorView();
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        DayMatchListFragment today = fragment(activity.getSupportFragmentManager(), DayMatchListFragment.class);
        page = today.getView();
        list = (RecyclerView) page.findViewById(R.id.lvMatches);
        awaitUi(() -> shownTexts(root, list).contains("Kingsford City"));
    }

    @Test
    public void searchNarrowsTheRowsAndShowsTheEmptyViewWithoutResult() throws Exception {
        openToday();
        final SearchView search = (SearchView) page.findViewById(R.id.search);

        // Passing false sets the text without submitting it, so the narrowing seen below comes
        // from the text change alone.
        search.setQuery("kingsford", false);
        // The wait is on a non-matching match disappearing, because checks for present texts would
        // already hold before any filtering.
        awaitUi(() -> !shownTexts(root, list).contains("FC Rheinfeld"));
        List<String> shown = shownTexts(root, list);
        assertTrue(shown.toString(), shown.contains("Premier League"));
        assertTrue(shown.contains("Kingsford City"));
        assertFalse(shown.contains("Northbridge FC"));
        assertFalse(shown.contains("Bundesliga"));
        // the tournament row counts the matches found
        assertEquals(shown.toString(), "1", shown.get(shown.indexOf("Kingsford City") - 1));

        // A query that matches nothing must swap the list for the empty view. The list becomes
        // GONE and the empty view VISIBLE.
        search.setQuery("no such team", false);
        final View emptyView = page.findViewById(R.id.emptyView);
        awaitUi(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // An empty query restores every row, shows the list again and hides the empty view.
        search.setQuery("", false);
        awaitUi(() -> list.getVisibility() == View.VISIBLE && shownTexts(root, list).contains("FC Rheinfeld"));
        assertEquals(View.GONE, emptyView.getVisibility());
    }

    @Test
    public void theLiveSwitchKeepsTheLiveMatches() throws Exception {
        openToday();
        // The toggle must be visible on the soccer page before it is clicked.
        ToggleButton live = (ToggleButton) page.findViewById(R.id.btnLiveFilter);
        assertEquals(View.VISIBLE, live.getVisibility());

        live.performClick();
        // The checked state flips as soon as the click returns. The list follows later, hence the
        // polls below.
        assertTrue(live.isChecked());
        // Northbridge - Eastport has not started, Bergheim - Talburg has ended
        awaitUi(() -> !shownTexts(root, list).contains("Northbridge FC") && !shownTexts(root, list).contains("TSV Bergheim"));
        // the rows are today's live soccer matches
        awaitUi(() -> {
            List<String> shown = shownTexts(root, list);
            for (SRMatchBase match : todaysMatches(SRConstSports.SPORT_SOCCER)) {
                // For every soccer match of today, its home team must be shown exactly when the
                // match is live. A live match that is missing, or a match shown that is not live,
                // makes the poll retry.
                if (match.isLiveMatch() != shown.contains(match.getTeam1().getName())) {
                    return false;
                }
            }
            return true;
        });

        // Turning the switch off brings back the match that has not started.
        live.performClick();
        awaitUi(() -> shownTexts(root, list).contains("Northbridge FC"));
    }

    @Test
    public void aTournamentRowCollapsesAndExpandsItsMatches() throws Exception {
        openToday();
        // A tap on the header collapses its group. The wait is for one of its matches to vanish.
        rowWithText(list, "Bundesliga").performClick();
        awaitUi(() -> !shownTexts(root, list).contains("FC Rheinfeld"));
        List<String> shown = shownTexts(root, list);
        // The header itself stays after its matches are hidden.
        assertTrue(shown.contains("Bundesliga"));
        assertFalse(shown.contains("TSV Bergheim"));
        // the other tournaments stay open
        assertTrue(shown.contains("Kingsford City"));

        // A second tap on the same header expands the group again.
        rowWithText(list, "Bundesliga").performClick();
        awaitUi(() -> shownTexts(root, list).contains("FC Rheinfeld"));
    }
}
