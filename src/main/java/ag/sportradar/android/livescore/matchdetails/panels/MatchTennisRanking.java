/*
 * Loads the world ranking of every player of both tennis teams and, once all loads have answered,
 * shows one row per player. requestData cancels any earlier loads, collects the players, and
 * starts one ranking load per player, each with its own callback. players and rankingCallbacks are
 * parallel lists, so index i of one belongs to index i of the other. pendingLoads counts the
 * answers still due, and rankingLoaded builds the rows when it reaches zero. cleanup cancels the
 * loads.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelRows;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * World ranking of the players of a tennis match (both partners of a doubles team), loaded for
 * each player.
 */
public class MatchTennisRanking extends MatchPanel {

    private PanelRows rows;
    private final List<SRTeamTennis> players = new ArrayList<>();
    private final List<Callback<Enum[]>> rankingCallbacks = new ArrayList<>();
    private int pendingLoads;

    @Override
    protected String getPanelName() {
        return "match_details_tennis_ranking";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        rows = new PanelRows(getContext(), inflater, parent);
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (match == null) {
            return;
        }

        // Cancelling and clearing first keeps a repeated request from adding the same players
        // twice.
        cancelRankingLoads();
        addPlayers(match.getTeam1());
        addPlayers(match.getTeam2());
        // Neither team is an SRTeamTennis with players, so there is nothing to load.
        if (players.isEmpty()) {
            changeState(PanelState.EMPTY);
            return;
        }

        // The count is set before the first load starts, so an answer that arrives during the loop
        // cannot bring it to zero early.
        pendingLoads = players.size();
        for (SRTeamTennis player : players) {
            Callback<Enum[]> callback = new Callback<Enum[]>() {
                @Override
                public void onSuccess(Enum[] enums) {
                    rankingLoaded();
                }

                @Override
                public void onError(Throwable throwable) {
                    // An error counts as an answer too, so one failed player does not hold back
                    // the rows.
                    rankingLoaded();
                }
            };
            rankingCallbacks.add(callback);
            player.loadProperties(callback, SRTeamProperties.TennisLoadable.Ranking);
        }
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        cancelRankingLoads();
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // The match itself loads nothing here; each player's ranking is loaded in requestData.
    }

    private void addPlayers(SRTeamBase team) {
        if (team instanceof SRTeamTennis) {
            players.addAll(((SRTeamTennis) team).getPlayers());
        }
    }

    private void cancelRankingLoads() {
        for (int i = 0; i < rankingCallbacks.size() && i < players.size(); i++) {
            players.get(i).cancelLoading(rankingCallbacks.get(i), SRTeamProperties.TennisLoadable.Ranking);
        }
        rankingCallbacks.clear();
        players.clear();
    }

    private void rankingLoaded() {
        // For a doubles match with four players, the count starts at 4 and the rows are built on
        // the fourth answer, when it reaches 0.
        pendingLoads--;
        if (pendingLoads > 0 || rows == null || getContext() == null) {
            return;
        }

        rows.clear();
        rows.addSection(getText(R.string.match_tennis_ranking_title));

        for (SRTeamTennis player : players) {
            // A ranking of zero or below shows as "-".
            rows.addPlayerRow(player.getRanking() > 0 ? String.valueOf(player.getRanking()) : "-",
                    TeamUtils.getTeamDisplayName(player, getResources()),
                    player.getCountry() != null ? player.getCountry().getCountryName() : "");
        }
        changeState(PanelState.READY);
    }
}
