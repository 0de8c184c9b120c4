/*
 * Checks the team screen. Before each test the app is started with the push app key, and after
 * each test the SDK is reset. Screens are opened with a team id extra, and the test waits for the
 * ViewPager adapter. A tab panel is reached by selecting its pager position and waiting for a
 * fragment of the expected class that has a view. The failure tests take the server down either
 * before the activity starts or once the team response waits on the main thread. The notifications
 * test clicks event toggles and reads the resulting subscription back from the server.
 */
package ag.sportradar.android.livescore.teamdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.playerdetails.PlayerDetailsActivity;
import ag.sportradar.android.livescore.teamdetails.panels.TeamInfoPanel;
import ag.sportradar.android.livescore.teamdetails.panels.TeamNotificationsPanel;
import ag.sportradar.android.livescore.teamdetails.panels.TeamSquadPanel;
import ag.sportradar.android.livescore.views.SRSearchView;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.models.SRPlayer;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StandInServer;

/**
 * The team screen: header and tabs, the info tab, the squad grouped by position with search and a
 * player tap, and following the team from its notifications tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamDetailsActivityTest {

    /**
     * The started application, used at the end to check the favourite teams after following.
     */
    private SRLivescore app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly started app, and tearDown resets the SDK so no state
        // carries into the next test.
        app = DetailsTestSupport.startApp(DetailsTestSupport.PUSH_APP_KEY);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    /**
     * Waits for the pager adapter, because no panel fragment can be selected until it exists.
     */
    private static TeamDetailsActivity open(int teamUid) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_team_id", teamUid);
        final TeamDetailsActivity activity = Robolectric.buildActivity(TeamDetailsActivity.class, intent).setup().get();
        await(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        return activity;
    }

    /**
     * Selecting the position makes the pager create that page's fragment; the helper awaits a
     * match and looks it up again to return it.
     */
    private static <T extends Fragment> T panel(final TeamDetailsActivity activity, int position, final Class<T> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        await(() -> find(activity, type) != null);
        return find(activity, type);
    }

    /**
     * Returns the first attached fragment of the class whose view exists, or null.
     */
    private static <T extends Fragment> T find(TeamDetailsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void theHeaderShowsTheTeamAndTheInfoTabItsTournamentsFormAndMatches() throws Exception {
        TeamDetailsActivity activity = open(31101);

        assertEquals("Northbridge FC", ((TextView) activity.findViewById(R.id.team_name)).getText().toString());
        assertEquals("England", ((TextView) activity.findViewById(R.id.team_country)).getText().toString());
        // info, squad, notifications
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());

        final TeamInfoPanel info = panel(activity, 0, TeamInfoPanel.class);
        // Waits for the Form heading to appear; the second lambda gives the panel's texts as the
        // message if it times out.
        await(() -> DetailsTestSupport.texts(info.getView()).contains("Form"), () -> DetailsTestSupport.texts(info.getView()));
        String texts = DetailsTestSupport.texts(info.getView());
        assertTrue(texts, texts.contains("Tournaments|Premier League"));
        assertTrue(texts, texts.contains("Last matches"));
        assertTrue(texts, texts.contains("Northbridge FC - Eastport United"));
    }

    @Test
    public void theSquadIsGroupedByPositionSearchedAndAPlayerTapOpensThePlayer() throws Exception {
        TeamDetailsActivity activity = open(31101);
        final TeamSquadPanel squad = panel(activity, 1, TeamSquadPanel.class);
        final RecyclerView list = DetailsTestSupport.find(squad.getView(), RecyclerView.class);
        await(() -> list.getAdapter().getItemCount() > 0);

        List<String> rows = DetailsTestSupport.rows(list);
        assertEquals(rows.toString(), 14 + 4, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Hale, Tom"));

        // Submit is false, so the list filters on the text alone. The query drops the list from 18
        // rows to 2, with the matching player in row 1, the row clicked below.
        DetailsTestSupport.find(squad.getView(), SRSearchView.class).setQuery("mason", false);
        await(() -> list.getAdapter().getItemCount() == 2);
        rows = DetailsTestSupport.rows(list);
        assertTrue(rows.toString(), rows.get(1).startsWith("10|Mason, Jack"));

        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and must carry the tapped player.
        DetailsTestSupport.clickRow(list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Mason, Jack", ((SRPlayer) started.getSerializableExtra("sr_args_player")).getFullname());
    }

    @Test
    public void aSquadThatCannotBeLoadedShowsTheEmptyView() throws Exception {
        // The squad request has to fail while the team itself has loaded, so the server is cut
        // only after the team response is waiting.
        StandInServer server = TestSupport.server();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_team_id", 31101);
        TeamDetailsActivity activity = Robolectric.buildActivity(TeamDetailsActivity.class, intent).setup().get();
        // the team has come and waits on the main thread when the network goes
        while (!server.requests().toString().contains("stats_team_info") || shadowOf(Looper.getMainLooper()).isIdle()) {
            // Sleeping instead of idling leaves the team response queued. The loop ends once the
            // team request is logged and the main looper has pending work.
            Thread.sleep(10);
        }
        // From here every request fails, including the squad load of the panel selected next.
        server.setDown(true);

        final TeamSquadPanel squad = panel(activity, 1, TeamSquadPanel.class);
        // the loading indicator gives way to the empty view
        await(() -> DetailsTestSupport.find(squad.getView(), ProgressBar.class).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aTeamThatCannotBeLoadedClosesTheScreen() throws Exception {
        // The server is down before the activity is built, so the team itself cannot load.
        TestSupport.server().setDown(true);
        final TeamDetailsActivity activity = Robolectric.buildActivity(TeamDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("sr_args_team_id", 31101)).setup().get();
        // The failed team load must finish the activity; await polls isFinishing until it does.
        await(activity::isFinishing);
    }

    @Test
    public void theNotificationsTabFollowsTheTeamAndSetsItsPushedEventsOnTheBackend() throws Exception {
        // A push token is registered before the screen opens, because the subscription is later
        // read back under the installation id.
        DetailsTestSupport.registerPushToken();
        TeamDetailsActivity activity = open(31101);
        final TeamNotificationsPanel notifications = panel(activity, 2, TeamNotificationsPanel.class);
        // The toggles are found by content description and appear only after the panel has loaded.
        await(() -> DetailsTestSupport.findByDescription(notifications.getView(), "Match started") != null);

        DetailsTestSupport.findByDescription(notifications.getView(), "Match started").performClick();
        DetailsTestSupport.findByDescription(notifications.getView(), "Match ended").performClick();
        // Gives the two toggle changes 2 s to be sent before the server is checked.
        DetailsTestSupport.idleFor(Duration.ofSeconds(2));

        final String installation = SRSDK.getInstance().getInstallationId();
        // The server stores subscriptions under an installation and a topic key, and this test
        // reads the key team:1101.
        await(() -> TestSupport.server().subscription(installation, "team:1101") != null);
        List<Object> subscribed = TestSupport.server().subscription(installation, "team:1101");
        assertTrue(subscribed.toString(), subscribed.containsAll(Arrays.asList("EVENTTYPE_MATCH_STARTED", "EVENTTYPE_MATCH_ENDED")));
        // Exactly two events are expected: the two clicked, and nothing else.
        assertEquals(2, subscribed.size());
        // Following also adds the team to the app's favourites, stored as a long, so 31L would not
        // match an int.
        await(() -> app.getFavoriteTeams().contains(31101L));
    }
}
