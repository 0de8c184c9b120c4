/*
 * Runs the app with an Application subclass whose menu is a TournamentMenu fed by a
 * TournamentMenuDataProvider. That provider pins one tournament and appends a Teams entry. The
 * first test starts MatchesActivity and checks that the default entry opens the tournament's match
 * list. It then taps Teams, waits for the TeamsFragment's list and checks that a team row starts
 * TeamDetailsActivity with that team's id. The second test hosts a bare TournamentMenu in a plain
 * FragmentActivity and checks that a tap there leaves it unchanged. The SDK is reset after each
 * test.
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
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.TournamentMatchListFragment;
import ag.sportradar.android.livescore.menu.BaseMenu;
import ag.sportradar.android.livescore.menu.TournamentMenu;
import ag.sportradar.android.livescore.menu.dataproviders.TournamentMenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuDataChangeListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.android.livescore.teams.TeamsFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An app with the single-tournament menu (TournamentMenu with a TournamentMenuDataProvider)
 * and a menu item of its own that shows the tournament's teams (TeamsFragment); a team row opens
 * the team.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TournamentMenuTest.PremierLeagueApp.class, qualifiers = AppListsTestSupport.PHONE)
public class TournamentMenuTest {

    /**
     * The app's part: the Premier League's menu, with a "Teams" item.
     */
    public static class PremierLeagueApp extends LivescoreApplication {

        @Override
        public BaseMenu getMenu() {
            // A new menu is made on each call; nothing is cached here.
            return new TournamentMenu();
        }

        @Override
        public MenuDataProvider getMenuDataProvider() {
            // An anonymous subclass lets the second-level load set the tournament and extend the
            // result before it reaches the menu.
            return new TournamentMenuDataProvider(this) {
                @Override
                public void loadSecondLevelMenuItems(MenuItem firstLevelItem, final OnMenuDataChangeListener listener) {
                    // Sets the inherited tournament field from the tournament structure on every
                    // load, before super runs, so the parent builds its items for that tournament.
                    tournament = app.getAppDataProvider().getTournamentStructure().getUniqueTournamentById(1017);
                    // Wraps the caller's listener: the parent's items pass through this one first,
                    // which adds Teams and then forwards them.
                    super.loadSecondLevelMenuItems(firstLevelItem, new OnMenuDataChangeListener() {
                        @Override
                        public void onMenuDataReady(List<MenuItem> items) {
                            // Copied so Teams can be appended without changing the list the parent
                            // handed over.
                            List<MenuItem> all = new ArrayList<>(items);
                            MenuItem teams = new MenuItem("Teams");
                            // the menu ignores taps on items of data type NONE
                            teams.setDataType(MenuItem.DataType.CUSTOM);
                            // The listener builds the screen to show: it returns a new
                            // TeamsFragment on each tap, and the test waits for that fragment to
                            // appear.
                            teams.setClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public BaseFragment handleClick(MenuItem clickedItem, Activity activity) {
                                    Bundle args = new Bundle();
                                    // The teams screen gets its tournaments as an Integer
                                    // ArrayList under sr_args_tournamentids; one id is passed.
                                    ArrayList<Integer> tournamentIds = new ArrayList<>();
                                    tournamentIds.add(101);
                                    args.putIntegerArrayList("sr_args_tournamentids", tournamentIds);
                                    TeamsFragment fragment = new TeamsFragment();
                                    fragment.setArguments(args);
                                    return fragment;
                                }
                            });
                            // Appended last, so the menu shows Matches and then Teams, as both
                            // tests assert.
                            all.add(teams);
                            // Forwarding is required, because otherwise the menu would never
                            // receive its items.
                            listener.onMenuDataReady(all);
                        }
                    });
                }
            };
        }
    }

    /**
     * Resets the SDK so the next test starts without this app's loaded data.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    @Test
    public void theTournamentMenuShowsTheMatchesAndTheTeams() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        RecyclerView menu = menuList(activity);

        // the menu's default item: the tournament's matches
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TournamentMatchListFragment.class) != null);
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("Premier League"));
        // The exact list checks both the order and that the provider adds nothing besides Teams.
        assertEquals(List.of("Matches", "Teams"), shownTexts(root, menu));

        row(root, menu, "Teams").performClick();
        // Waits for the fragment returned by the custom click listener to be attached.
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TeamsFragment.class) != null);
        assertTrue(texts(activity.findViewById(R.id.toolbar)).contains("Teams"));
        // A one-element array lets the lambda hand the found list out, because lambdas can capture
        // only effectively final locals.
        final RecyclerView[] teams = new RecyclerView[1];
        awaitUi(() -> {
            // Searched again on each poll, since the fragment's view and RecyclerView may not
            // exist yet and find yields null until then.
            teams[0] = AppListsTestSupport.find(fragment(activity.getSupportFragmentManager(), TeamsFragment.class).getView(), RecyclerView.class);
            // Waiting for exactly four rows ensures all teams are bound before rows reads them.
            return teams[0] != null && shownTexts(root, teams[0]).size() == 4;
        });
        // rows gives each row's texts as a list. Each row holds only a team's name, in this order.
        assertEquals(List.of(List.of("Ashdown Rovers"), List.of("Eastport United"), List.of("Kingsford City"), List.of("Northbridge FC")), rows(teams[0]));

        // Child 2 is the third row, Kingsford City, by the order asserted above.
        teams[0].getChildAt(2).performClick();
        // Robolectric records the started intent instead of launching the activity, and
        // getNextStartedActivity takes it.
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailsActivity.class.getName(), team.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the equality.
        assertEquals(31103, team.getIntExtra("sr_args_team_id", -1));
    }

    @Test
    public void aRowTappedInAMenuThatNoScreenListensToDoesNothing() throws Exception {
        AppListsTestSupport.startApp();
        // A plain FragmentActivity, unlike MatchesActivity, has no screen listening to the menu.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the menu synchronously, so its RecyclerView exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TournamentMenu()).commitNow();
        final View root = host.getWindow().getDecorView();
        // find takes the menu's RecyclerView from the host's window.
        final RecyclerView menu = AppListsTestSupport.find(root, RecyclerView.class);

        // The tap must neither throw nor change the shown menu.
        row(root, menu, "Teams").performClick();
        assertEquals(List.of("Matches", "Teams"), shownTexts(root, menu));
    }
}
