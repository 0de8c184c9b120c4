package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * World ranking of the players of a tennis match (both partners of a doubles team), loaded for
 * each player.
 */
public class MatchTennisRanking extends MatchPanel {

    private LinearLayout rows;
    private LayoutInflater inflater;
    private final List<SRTeamTennis> players = new ArrayList<>();
    private final List<Callback<Enum[]>> rankingCallbacks = new ArrayList<>();
    private int pendingLoads;

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return null;
    }

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return null;
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return null;
    }

    @Override
    protected String getPanelName() {
        return "match_details_tennis_ranking";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        this.inflater = inflater;
        NestedScrollView scrollView = new NestedScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        parent.addView(scrollView);
    }

    @Override
    protected void requestData() {
        super.requestData();
        if (match == null) {
            return;
        }

        cancelRankingLoads();
        addPlayers(match.getTeam1());
        addPlayers(match.getTeam2());
        if (players.isEmpty()) {
            changeState(PanelState.EMPTY);
            return;
        }

        pendingLoads = players.size();
        for (SRTeamTennis player : players) {
            Callback<Enum[]> callback = new Callback<Enum[]>() {
                @Override
                public void onSuccess(Enum[] enums) {
                    rankingLoaded();
                }

                @Override
                public void onError(Throwable throwable) {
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

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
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
        pendingLoads--;
        if (pendingLoads > 0 || rows == null || getContext() == null) {
            return;
        }

        rows.removeAllViews();
        View section = inflater.inflate(R.layout.listitem_section, rows, false);
        ((TextView) section.findViewById(R.id.txtSectionTitle)).setText(R.string.match_tennis_ranking_title);
        rows.addView(section);

        for (SRTeamTennis player : players) {
            View row = inflater.inflate(R.layout.listitem_player, rows, false);
            ((TextView) row.findViewById(R.id.txtPlayerNumber)).setText(player.getRanking() > 0 ? String.valueOf(player.getRanking()) : "-");
            ((TextView) row.findViewById(R.id.txtPlayerName)).setText(TeamUtils.getTeamDisplayName(player, getResources()));
            ((TextView) row.findViewById(R.id.txtPlayerExtra)).setText(player.getCountry() != null ? player.getCountry().getCountryName() : "");
            rows.addView(row);
        }
        changeState(PanelState.READY);
    }
}
