/*
 * Checks the player screen, built from an intent that carries a serialized SRPlayer. The header
 * texts are checked right after setup. The test then waits for the PlayerInfoPanel fragment and
 * reads the tile rows from its RecyclerView. One player is taken from a team squad loaded through
 * TestSupport. The other is a subclass that replaces its statistics with a total and an empty team
 * list. Tapping a tile must add a DialogFragment tagged PlayerStatsDialog, and the test searches
 * the texts of that dialog's window.
 */
package ag.sportradar.android.livescore.playerdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.android.livescore.playerdetails.panels.PlayerInfoPanel;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRPlayerStatistics;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The player screen: the facts in the header, the statistics per team and the statistics dialog
 * of a tile.
 */
public class PlayerDetailsActivityTest extends StartedAppTest {

    /**
     * Fetches the team by uid, loads its squad through TestSupport and returns the player at
     * index. The facts asserted below depend on index 8 of this squad's order.
     */
    private static SRPlayer squadPlayer(int teamUid, int index) throws Exception {
        final SRTeam team = (SRTeam) TestSupport.call(SRTeam.getById(teamUid)).getObject();
        TestSupport.load(team, SRTeamProperties.TeamLoadable.Squad);
        return team.getTeamSquad().get(index);
    }

    private static String text(PlayerDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsThePlayersFactsAndATileOpensItsStatistics() throws Exception {
        // The activity reads its player from the sr_args_player extra, so the SRPlayer goes in as
        // a serializable extra.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_player", squadPlayer(31101, 8));
        // setup runs create, start and resume, and the header assertions that follow rely on the
        // texts being set by then.
        final PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();

        assertEquals("Wells, Harry", text(activity, R.id.player_name));
        assertEquals("16.04.1999", text(activity, R.id.birthValue));
        assertEquals("193 cm", text(activity, R.id.heightValue));
        assertEquals("92 kg", text(activity, R.id.weightValue));
        assertEquals("right", text(activity, R.id.foot));
        assertEquals("9", text(activity, R.id.shirt_number));

        // The info panel appears later, and the panel helper returns null until its view exists.
        await(() -> panel(activity) != null);
        final RecyclerView tiles = DetailsTestSupport.find(panel(activity).getView(), RecyclerView.class);
        // Two tiles are expected: the total first, then the one team of these statistics.
        await(() -> tiles.getAdapter().getItemCount() == 2);
        List<String> rows = DetailsTestSupport.rows(tiles);
        assertEquals("Total", rows.get(0));
        assertEquals("Northbridge FC", rows.get(1));

        // Row 1 is the team tile, and the dialog it opens is found by its fragment tag.
        DetailsTestSupport.clickRow(tiles, 1);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PlayerStatsDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PlayerStatsDialog");
        // The fragment can be added before its Dialog exists and is shown, so both are awaited
        // before the window is read.
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        String texts = DetailsTestSupport.texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("Northbridge FC"));
        assertTrue(texts, texts.contains("Goals|2"));
        assertTrue(texts, texts.contains("Number of matches|2"));
    }

    /**
     * A player whose statistics, as they load, have a total but no team.
     */
    private static class PlayerWithoutTeamStatistics extends SRPlayer {
        /**
         * Only the id, taken from a squad player, and the name come from this JSON; the third
         * constructor argument is passed as null.
         */
        PlayerWithoutTeamStatistics(int playerId) throws Exception {
            super(new JSONObject().put("_id", playerId).put("name", "Wells, Harry"), SRConstSports.SPORT_SOCCER, null);
        }

        @Override
        public void setPlayerStatistics(SRPlayerStatistics statistics) {
            try {
                super.setPlayerStatistics(new SRPlayerStatistics(new JSONObject("{\"total\": {\"goals\": 2}, \"teams\": []}"), SRConstSports.SPORT_SOCCER));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aPlayerWithATotalButNoTeamStatisticsShowsTheTotalTile() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sr_args_player", new PlayerWithoutTeamStatistics(squadPlayer(31101, 8).getPlayerId()));
        final PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();

        await(() -> panel(activity) != null);
        final RecyclerView tiles = DetailsTestSupport.find(panel(activity).getView(), RecyclerView.class);
        // With no team statistics, only the total tile is expected.
        await(() -> tiles.getAdapter().getItemCount() == 1);
        assertEquals("Total", DetailsTestSupport.rows(tiles).get(0));
    }

    /**
     * Returns the info panel once its view exists, or null; callers await a non-null result before
     * they use it.
     */
    private static PlayerInfoPanel panel(PlayerDetailsActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerInfoPanel && fragment.getView() != null) {
                return (PlayerInfoPanel) fragment;
            }
        }
        return null;
    }
}
