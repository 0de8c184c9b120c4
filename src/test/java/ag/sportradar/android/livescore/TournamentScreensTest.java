/*
 * Covers the screens reached from one tournament: the paged match list in MatchesActivity with its
 * options menu, the league table and top lists activities, and the empty page when loading fails.
 * Tests start the app first. They then either drive the drawer to the Premier League or build
 * LivetableActivity and TopListActivity directly, with the unique tournament id as an extra.
 * Options are tested by inflating them into a RoboMenu and calling the page fragment's handlers.
 * Started activities are read back from Robolectric's shadow as intents. Two helpers turn pager
 * pages and menu items into lists of titles, so whole lists can be compared.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.matchlist.fragments.TournamentMatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.TournamentMatchesContainerFragment;
import ag.sportradar.android.livescore.playerdetails.PlayerDetailsActivity;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.android.livescore.tournamentdetails.LivetableActivity;
import ag.sportradar.android.livescore.tournamentdetails.TopListActivity;
import ag.sportradar.android.livescore.tournamentdetails.TopListDataItem;
import ag.sportradar.android.livescore.tournamentdetails.items.TopListItem;
import ag.sportradar.sdk.models.SRPlayer;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * A tournament chosen in the menu shows its matches in pages by round, or by month after
 * the sort switch; its options open the league table and the top lists, whose rows open the team
 * and the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
public class TournamentScreensTest {

    /** Unique tournament id of the Premier League in the stand-in world. */
    private static final int PREMIER_LEAGUE = 1017;

    /**
     * Resets the SDK so each test starts without the previous test's data.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    /**
     * Reads titles from the adapter rather than from views, so pages that have not been created
     * yet are included; a null title becomes the string null.
     */
    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        PagerAdapter adapter = pager.getAdapter();
        // Needs an adapter to be set; callers wait for it where it loads late.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        return titles;
    }

    /**
     * Index i follows the order in which the fragment added the items, which is the order the
     * assertions expect.
     */
    private static List<String> menuTitles(RoboMenu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    @Test
    public void aTournamentsMatchesArePagedByRoundOrByMonth() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        final View root = activity.getWindow().getDecorView();
        RecyclerView menu = menuList(activity);
        // The rows are clicked without waiting, so they must already be shown when the activity is
        // returned.
        row(root, menu, "England").performClick();
        row(root, menu, "Premier League").performClick();

        // The tournament's pages load after the tap, so this waits for the first page fragment.
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TournamentMatchListFragment.class) != null);
        // The container holds the ViewPager whose pages are the match lists.
        TournamentMatchesContainerFragment container = fragment(activity.getSupportFragmentManager(), TournamentMatchesContainerFragment.class);
        final ViewPager pager = (ViewPager) container.getView().findViewById(R.id.viewpager);
        // By default the pages are rounds, four of them here.
        assertEquals(List.of("Round 15", "Round 16", "Round 17", "Round 18"), titles(pager));
        // the current round: the first with a match not ended (Kingsford - Ashdown is live)
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(activity.findViewById(R.id.toolbar)).containsAll(List.of("Premier League", "England")));

        // This is the page whose list and options are checked below.
        TournamentMatchListFragment page = fragment(activity.getSupportFragmentManager(), TournamentMatchListFragment.class);
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.lvMatches);
        // The matches load after the page appears, so this waits for a team name.
        awaitUi(() -> shownTexts(root, list).contains("Kingsford City"));
        List<String> shown = shownTexts(root, list);
        // one day group: the weekday over the date, then both matches of the round
        String weekday = new SimpleDateFormat("EEEE", Configuration.getInstance().getLocale()).format(Calendar.getInstance().getTime());
        // shown is the failure message if the first row is not the weekday.
        assertEquals(shown.toString(), weekday, shown.get(0));
        // All four teams of the two matches must appear, in any order.
        assertTrue(shown.containsAll(List.of("Kingsford City", "Ashdown Rovers", "Northbridge FC", "Eastport United")));

        // the options: table, top lists and the other sorting
        RoboMenu options = new RoboMenu(activity);
        page.onCreateOptionsMenu(options, activity.getMenuInflater());
        // The third item offers the sorting that is not currently in use.
        assertEquals(List.of("Table", "Top lists", "Sort by date"), menuTitles(options));

        // Item 0 is Table. Its handler starts LivetableActivity, and the shadow records the
        // intent.
        page.onOptionsItemSelected(options.getItem(0));
        Intent table = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivetableActivity.class.getName(), table.getComponent().getClassName());
        // The unique tournament id is passed as an extra; the default of -1 makes a missing extra
        // fail.
        assertEquals(PREMIER_LEAGUE, table.getIntExtra("sr_args_unique_tournamentid", -1));
        // Item 1 is Top lists and starts TopListActivity with the same id.
        page.onOptionsItemSelected(options.getItem(1));
        Intent topLists = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopListActivity.class.getName(), topLists.getComponent().getClassName());
        assertEquals(PREMIER_LEAGUE, topLists.getIntExtra("sr_args_unique_tournamentid", -1));

        // sort by date: one page per month of the season's matches (7 days ago to tomorrow)
        page.onOptionsItemSelected(options.getItem(2));
        // Builds the expected titles as month name and year in the app's locale.
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Configuration.getInstance().getLocale());
        // A LinkedHashSet drops repeated months but keeps the order they were first seen. A span
        // crossing a month end gives two titles, earlier first; otherwise there is one.
        Set<String> months = new LinkedHashSet<>();
        Calendar day = Calendar.getInstance();
        // Starts 7 days back.
        day.add(Calendar.DAY_OF_YEAR, -7);
        // i runs from 0 to 8, which formats nine days: 7 days ago through tomorrow, since -7 + 8 =
        // +1.
        for (int i = 0; i <= 8; i++) {
            months.add(month.format(day.getTime()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The pager reloads asynchronously after the switch, and its titles must equal the months
        // in order.
        awaitUi(() -> titles(pager).equals(new ArrayList<>(months)));
        // The month pages replace the round pages, so a page fragment is waited for again.
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TournamentMatchListFragment.class) != null);
        TournamentMatchListFragment monthPage = fragment(activity.getSupportFragmentManager(), TournamentMatchListFragment.class);
        RoboMenu monthOptions = new RoboMenu(activity);
        monthPage.onCreateOptionsMenu(monthOptions, activity.getMenuInflater());
        // After the switch, item 2 offers the other order.
        assertEquals("Sort by round", menuTitles(monthOptions).get(2));
    }

    @Test
    public void theLeagueTableListsTheTeamsAndARowOpensTheTeam() throws Exception {
        AppListsTestSupport.startApp();
        // The table activity is built directly from its intent rather than through the menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivetableActivity.class);
        intent.putExtra("sr_args_unique_tournamentid", PREMIER_LEAGUE);
        final LivetableActivity activity = Robolectric.buildActivity(LivetableActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // This is the list of data rows; the column headings are a separate view,
        // livetable_columns.
        final RecyclerView table = (RecyclerView) root.findViewById(R.id.livetable_row_data);
        assertNotNull(table);
        // Rows load after the activity is created, so this waits for a team name.
        awaitUi(() -> shownTexts(root, table).contains("Northbridge FC"));

        List<List<String>> rows = rows(table);
        // Four teams, one row each; the failure message lists them.
        assertEquals(rows.toString(), 4, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // position, team, then played, won, drawn, lost, goals, points
            assertEquals(String.valueOf(i + 1), rows.get(i).get(0));
            // Each row holds exactly 8 texts.
            assertEquals(rows.get(i).toString(), 8, rows.get(i).size());
        }
        List<String> header = texts(root.findViewById(R.id.livetable_columns));
        // Only the number of heading texts is checked, not their wording.
        assertEquals(6, header.size());
        // The second heading must be at least one line tall, so its label cannot be squeezed to
        // nothing.
        TextView heading = (TextView) ((ViewGroup) root.findViewById(R.id.livetable_columns)).getChildAt(1);
        assertTrue(heading.getHeight() >= heading.getLineHeight());
        assertTrue(texts(root.findViewById(R.id.toolbar)).containsAll(List.of("Premier League", "Table")));

        // The team name from the first row, compared below with the team the intent names.
        String team = rows.get(0).get(1);
        // The list has not been scrolled, so child 0 is row 0.
        table.getChildAt(0).performClick();
        Intent teamDetails = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailsActivity.class.getName(), teamDetails.getComponent().getClassName());
        int teamUid = teamDetails.getIntExtra("sr_args_team_id", -1);
        // A positive id shows the extra was set, since -1 would mean it is missing.
        assertTrue(teamUid > 0);
        // Loads the team by the passed id through TestSupport.call; its name must match the tapped
        // row.
        assertEquals(team, TestSupport.call(ag.sportradar.sdk.models.SRTeam.getById(teamUid)).getObject().getName());
    }

    @Test
    public void theTopListsRankThePlayersAndARowOpensThePlayer() throws Exception {
        AppListsTestSupport.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopListActivity.class);
        intent.putExtra("sr_args_unique_tournamentid", PREMIER_LEAGUE);
        final TopListActivity activity = Robolectric.buildActivity(TopListActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        final ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        // The adapter and its pages arrive after loading, so both are polled.
        awaitUi(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Two pages: goals and cards.
        assertEquals(List.of("Goals", "Cards"), titles(pager));

        // A one-element array lets the lambda hand the found list out.
        final RecyclerView[] list = new RecyclerView[1];
        awaitUi(() -> {
            // Lays out the window on each poll so the pager creates and measures its first page
            // before the list is searched.
            AppListsTestSupport.layout(root);
            // The list is searched within the pager's first child view.
            list[0] = AppListsTestSupport.find(pager.getChildAt(0), RecyclerView.class);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        List<List<String>> rows = rows(list[0]);
        // Starting at the largest int means the first row's goals always pass the not-more-than
        // check.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            // rank, player, team, goals
            assertEquals(row.toString(), "#" + (i + 1), row.get(0));
            // Goals are the last text of the row.
            int goals = Integer.parseInt(row.get(row.size() - 1));
            // Goals must be positive and must never rise going down the list: 5, 3, 3 passes, but
            // 3, 5 fails.
            assertTrue(rows.toString(), goals > 0 && goals <= previous);
            previous = goals;
        }

        // The player's name from the first row, compared below with the player in the intent.
        String player = rows.get(0).get(1);
        list[0].getChildAt(0).performClick();
        Intent playerDetails = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerDetailsActivity.class.getName(), playerDetails.getComponent().getClassName());
        // The player is passed whole as a Serializable extra, and its full name must match the
        // row's name.
        assertEquals(player, ((SRPlayer) playerDetails.getSerializableExtra("sr_args_player")).getFullname());

        // a row bound again to an entry without player and team shows neither of the row before
        ((GenericListAdapter) list[0].getAdapter()).setItems(List.of(new TopListItem(new TopListDataItem(null, null))));
        // Laying out binds the new entry before the row is read.
        AppListsTestSupport.layout(root);
        View first = list[0].getChildAt(0);
        // Empty texts, rather than the previous player's name and team, show that the fields are
        // cleared when the data is null.
        assertEquals("", ((TextView) first.findViewById(R.id.playerName)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.playerTeam)).getText().toString());
    }

    @Test
    public void aTournamentWhoseMatchesFailToLoadShowsTheEmptyPage() throws Exception {
        AppListsTestSupport.startApp();
        final MatchesActivity activity = AppListsTestSupport.startMatchesActivity().get();
        // the menu has what it shows; the tournament's matches are asked for on the tap
        TestSupport.server().setDown(true);
        final View root = activity.getWindow().getDecorView();
        RecyclerView menu = menuList(activity);
        row(root, menu, "England").performClick();
        row(root, menu, "Premier League").performClick();

        // Both the fragment and its view are checked because the view is read right after this
        // wait.
        awaitUi(() -> fragment(activity.getSupportFragmentManager(), TournamentMatchesContainerFragment.class) != null
                && fragment(activity.getSupportFragmentManager(), TournamentMatchesContainerFragment.class).getView() != null);
        final View page = fragment(activity.getSupportFragmentManager(), TournamentMatchesContainerFragment.class).getView();
        // When the load fails, the empty container is shown.
        awaitUi(() -> page.findViewById(R.id.emptyViewContainer).getVisibility() == View.VISIBLE);
        // The loading view is gone as well, so the failure does not leave it showing.
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
    }
}
