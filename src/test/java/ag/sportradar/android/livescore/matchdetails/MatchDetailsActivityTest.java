/*
 * Opens MatchDetailsActivity with the match id in the sr_args_match_id extra and checks the screen
 * against the backend's data. The static open helper is shared with the other match-detail tests.
 * It builds the activity to resumed and polls until the view pager is found, so callers get a
 * screen with its pager in place. The tests then read header views, click team containers and
 * inspect the next started activity, or select the share menu item.
 */
package ag.sportradar.android.livescore.matchdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * A match opened from its id: the header, the tabs, a team tap (and the player choice of a
 * doubles team) and Share.
 */
public class MatchDetailsActivityTest extends StartedAppTest {

    static MatchDetailsActivity open(int matchId) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_match_id", matchId);
        final MatchDetailsActivity activity = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.viewpager) != null);
        return activity;
    }

    @Test
    public void theHeaderShowsTheLiveMatchAndTheTabsComeFromTheDataProvider() throws Exception {
        MatchDetailsActivity activity = open(100102);

        assertEquals("Kingsford City", ((TextView) activity.findViewById(R.id.team1_name)).getText().toString());
        assertEquals("Ashdown Rovers", ((TextView) activity.findViewById(R.id.team2_name)).getText().toString());
        // Only the score's "n : n" shape is checked, not its values.
        assertTrue(((TextView) activity.findViewById(R.id.match_score)).getText().toString().matches("\\d+ : \\d+"));
        assertEquals("1ST HALF", ((TextView) activity.findViewById(R.id.match_status)).getText().toString());
        // the clock of the live match runs and ticks once a second
        final TextView clockView = (TextView) activity.findViewById(R.id.match_time);
        final String clock = clockView.getText().toString();
        // The clock must read minutes:seconds, and the wait passes once its text changes.
        assertTrue(clock, clock.matches("\\d+:\\d\\d"));
        await(() -> !clock.equals(clockView.getText().toString()));

        // info, table, line-ups, timeline, statistics, notifications; the timeline comes first
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(6, tabs.getTabCount());
        // The first tab uses a custom view rather than plain text.
        assertNotNull(tabs.getTabAt(0).getCustomView());
        // The pager is on item 3 right after open, not on item 0.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aTeamTapOpensTheTeam() throws Exception {
        MatchDetailsActivity activity = open(100102);

        // Tapping the away side must start TeamDetailsActivity with that team's id, 31104, in
        // sr_args_team_id.
        activity.findViewById(R.id.team2_container).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(31104, started.getIntExtra("sr_args_team_id", -1));
    }

    @Test
    public void aDoublesTeamTapLetsTheUserPickOnePlayer() throws Exception {
        // 500106 is a tennis doubles match, so the tap asks which player to open instead of
        // opening a team at once.
        MatchDetailsActivity activity = open(500106);

        activity.findViewById(R.id.team1_container).performClick();
        // Lets the dialog be shown before it is fetched.
        DetailsTestSupport.idleFor(java.time.Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // There is one row per player. Item 1 is the second player, whose id 35006 the team screen
        // receives.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(35006, started.getIntExtra("sr_args_team_id", -1));
    }

    @Test
    public void aMatchThatCannotBeLoadedClosesTheScreen() throws Exception {
        // With the backend down the load fails, and the screen must finish itself. open is not
        // used here because it waits for the pager.
        TestSupport.server().setDown(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_match_id", 100101);
        final MatchDetailsActivity activity = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();

        await(activity::isFinishing);
    }

    @Test
    public void shareSendsTheMatchLink() throws Exception {
        MatchDetailsActivity activity = open(100101);

        // The menu item with id 100 is passed directly; selecting it must start a chooser.
        activity.onOptionsItemSelected(new RoboMenuItem(100));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent sits inside the chooser under EXTRA_INTENT, and its text is the match
        // link ending in the match id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://standin.invalid/match/100101", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
