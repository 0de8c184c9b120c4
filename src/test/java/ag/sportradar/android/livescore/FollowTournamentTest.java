/*
 * Drives the app under Robolectric to check that following a tournament from the side menu reaches
 * the backend favourites, survives a fresh SDK start and a new main screen, puts its matches first
 * in today's list, and can be undone. The single test runs as one ordered script: start the app,
 * open a category row so its tournaments appear, tap a star, then poll with awaitUi, because both
 * the favourite request and the list updates finish after the tap returns. Backend state is read
 * through the SDK's favourites manager. UI state is read as the flat list of visible texts that
 * shownTexts returns. tearDown resets the shared SDK after the test.
 */
package ag.sportradar.android.livescore;

import static ag.sportradar.android.livescore.AppListsTestSupport.awaitUi;
import static ag.sportradar.android.livescore.AppListsTestSupport.fragment;
import static ag.sportradar.android.livescore.AppListsTestSupport.menuList;
import static ag.sportradar.android.livescore.AppListsTestSupport.row;
import static ag.sportradar.android.livescore.AppListsTestSupport.shownTexts;
import static ag.sportradar.android.livescore.AppListsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.sdk.android.SRSDK;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The star on a tournament in the menu follows it: "My tournaments" gains it, the backend
 * keeps it (so after a restart its matches come first in the list), and the star unfollows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
public class FollowTournamentTest {

    /** Unique tournament id of the Premier League in the stand-in world. */
    private static final int PREMIER_LEAGUE = 1017;

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    /**
     * Reads the backend's list rather than the menu, so the polls below can tell a stored follow
     * from one that is only drawn. TestSupport.call yields the result of the favourites request,
     * and getIdList turns it into tournament ids to compare with PREMIER_LEAGUE.
     */
    private static List<Integer> followedOnTheBackend() throws Exception {
        return TestSupport.call(SRSDK.getInstance().getFavouritesManager().getFavouriteTournaments()).getIdList();
    }

    /**
     * Taps the star of the tournament's row under its category (the row under "My tournaments"
     * has none).
     */
    private static void tapStar(View root, RecyclerView menu, String tournament) throws Exception {
        // row is called first and its result is unused. The loop then scans only the menu children
        // that currently exist, so a row not among them is not found.
        row(root, menu, tournament);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View star = menu.getChildAt(i).findViewById(R.id.imgIcon);
            // Matching on the text alone could hit the copy under "My tournaments". The null check
            // and the listener check skip any row whose icon is missing or not clickable.
            if (texts(menu.getChildAt(i)).contains(tournament) && star != null && star.hasOnClickListeners()) {
                star.performClick();
                return;
            }
        }
        // Reaching here means no visible row had a clickable star. The message lists what was
        // shown to help find the cause.
        throw new AssertionError("no star for " + tournament + " in " + shownTexts(root, menu));
    }

    @Test
    public void aTournamentIsFollowedKeptAcrossARestartAndUnfollowed() throws Exception {
        AppListsTestSupport.startApp();
        ActivityController<MatchesActivity> controller = AppListsTestSupport.startMatchesActivity();
        MatchesActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        RecyclerView menu = menuList(activity);

        // Opening the category is what makes its tournaments appear as rows with stars.
        row(root, menu, "England").performClick();
        tapStar(root, menu, "Premier League");
        // This polls the backend, not the menu, because the follow request completes after the
        // click returns.
        awaitUi(() -> followedOnTheBackend().contains(PREMIER_LEAGUE));
        List<String> items = shownTexts(root, menu);
        // The followed tournament must be the entry right after the header. For example, texts
        // [..., "My tournaments", "Premier League", ...] pass.
        assertEquals(items.toString(), "Premier League", items.get(items.indexOf("My tournaments") + 1));
        // Once any tournament is followed, the empty hint under "My tournaments" must be gone.
        assertFalse(items.contains("Follow a tournament to see it here."));

        // restart: a new SDK start with the stored installation, and a new main screen
        controller.pause().stop().destroy();
        // This is a second startApp with the stored installation. Checking the backend before the
        // new activity exists shows the follow was kept apart from any screen.
        AppListsTestSupport.startApp();
        assertTrue(followedOnTheBackend().contains(PREMIER_LEAGUE));
        controller = AppListsTestSupport.startMatchesActivity();
        final MatchesActivity restarted = controller.get();
        final View root2 = restarted.getWindow().getDecorView();
        final RecyclerView menu2 = menuList(restarted);
        // The new activity loads its menu asynchronously, so the header is awaited before items
        // are read.
        awaitUi(() -> shownTexts(root2, menu2).contains("My tournaments"));
        items = shownTexts(root2, menu2);
        assertEquals(items.toString(), "Premier League", items.get(items.indexOf("My tournaments") + 1));

        // the followed tournament's matches come first, before the other tournaments
        awaitUi(() -> fragment(restarted.getSupportFragmentManager(), DayMatchListFragment.class) != null);
        // This lookup runs only after the poll above has seen the fragment, since it returns null
        // before the fragment is added.
        final RecyclerView list = (RecyclerView) fragment(restarted.getSupportFragmentManager(), DayMatchListFragment.class)
                .getView().findViewById(R.id.lvMatches);
        awaitUi(() -> shownTexts(root2, list).contains("Kingsford City"));
        List<String> shown = shownTexts(root2, list);
        // With one followed tournament, the list opens with that tournament's header. Its match
        // "Kingsford City" must come before the "Other tournaments" header, and "Bundesliga" after
        // it.
        assertEquals(shown.toString(), "Premier League", shown.get(0));
        assertTrue(shown.indexOf("Kingsford City") < shown.indexOf("Other tournaments"));
        assertTrue(shown.indexOf("Other tournaments") < shown.indexOf("Bundesliga"));
        // The no-favourites hint must be absent once a followed tournament has matches today.
        assertFalse(shown.contains("No favourite matches today"));

        // unfollow
        row(root2, menu2, "England").performClick();
        // A second tap on the same star unfollows. The category is opened again on the new screen
        // first.
        tapStar(root2, menu2, "Premier League");
        awaitUi(() -> !followedOnTheBackend().contains(PREMIER_LEAGUE));
        // The menu's hint comes back once no tournament is followed.
        awaitUi(() -> shownTexts(root2, menu2).contains("Follow a tournament to see it here."));
    }
}
