/*
 * Hosts TeamsFragment in a bare FragmentActivity, with the tournament ids in its arguments, and
 * checks the loading indicator and the team list. Loading is judged only by whether the
 * ProgressBar is VISIBLE, so both tests end by waiting for it to hide. The second test cuts the
 * server once the tournament response waits on the main thread, so the later team list request
 * fails.
 */
package ag.sportradar.android.livescore.teams;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.StartedAppTest;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.StandInServer;

/**
 * The teams of the given tournaments, by name; a tournament that fails leaves the others shown.
 */
public class TeamsFragmentTest extends StartedAppTest {

    /**
     * commitNow attaches the fragment synchronously, so its view exists when the method returns.
     */
    private static TeamsFragment show(Integer... tournamentIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("sr_args_tournamentids", new ArrayList<>(Arrays.asList(tournamentIds)));
        TeamsFragment fragment = new TeamsFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static boolean loading(TeamsFragment fragment) {
        return DetailsTestSupport.find(fragment.getView(), ProgressBar.class).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aTournamentThatFailsLeavesTheTeamsOfTheOthers() throws Exception {
        // 999 is no tournament
        final TeamsFragment fragment = show(101, 999);
        // The failing tournament must not keep the indicator up; loading has to end with what the
        // valid tournament gave.
        await(() -> !loading(fragment));

        RecyclerView list = DetailsTestSupport.find(fragment.getView(), RecyclerView.class);
        // Four rows, all from tournament 101, sorted by name so that Ashdown Rovers comes first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ashdown Rovers", DetailsTestSupport.rows(list).get(0));
    }

    @Test
    public void aTeamListThatFailsEndsTheLoading() throws Exception {
        StandInServer server = TestSupport.server();
        final TeamsFragment fragment = show(101);
        // the tournament has come and waits on the main thread when the network goes
        while (!server.requests().toString().contains("livescore_tournament") || shadowOf(Looper.getMainLooper()).isIdle()) {
            // Sleeping instead of idling keeps the tournament response queued until the server is
            // down.
            Thread.sleep(10);
        }
        server.setDown(true);

        await(() -> !loading(fragment));
    }
}
