package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchLineup;
import ag.sportradar.sdk.models.SRMatchSoccer;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Line-ups of a soccer match: for each team its formation, the starting players and the
 * substitutes, each with shirt number and position.
 */
public class MatchLineups extends MatchPanel {

    private LinearLayout rows;
    private LayoutInflater inflater;

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return null;
    }

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return new SRLoadableGroup<SRMatchBase>(SRMatchProperties.Loadable.Lineups);
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return null;
    }

    @Override
    protected String getPanelName() {
        return "match_details_lineups";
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
    public void onSuccess(Enum[] enums) {
        if (rows == null || getContext() == null) {
            return;
        }
        rows.removeAllViews();
        if (match instanceof SRMatchSoccer) {
            addLineup(((SRMatchSoccer) match).getTeam1Lineup());
            addLineup(((SRMatchSoccer) match).getTeam2Lineup());
        }
        changeState(rows.getChildCount() > 0 ? PanelState.READY : PanelState.EMPTY);
    }

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
    }

    private void addLineup(SRMatchLineup lineup) {
        if (lineup == null || (lineup.getStartingPlayers().isEmpty() && lineup.getSubstitutes().isEmpty())) {
            return;
        }
        String title = lineup.getTeam() != null ? TeamUtils.getTeamDisplayName(lineup.getTeam(), getResources()) : "";
        if (lineup.getFormation() != null && !lineup.getFormation().isEmpty()) {
            title = title + " (" + lineup.getFormation() + ")";
        }
        addSection(title);
        addPlayers(lineup.getStartingPlayers());
        if (!lineup.getSubstitutes().isEmpty()) {
            addSection(getString(R.string.match_lineups_substitutes));
            addPlayers(lineup.getSubstitutes());
        }
    }

    private void addSection(String title) {
        View section = inflater.inflate(R.layout.listitem_section, rows, false);
        ((TextView) section.findViewById(R.id.txtSectionTitle)).setText(title);
        rows.addView(section);
    }

    private void addPlayers(List<SRPlayer> players) {
        for (SRPlayer player : players) {
            View row = inflater.inflate(R.layout.listitem_player, rows, false);
            ((TextView) row.findViewById(R.id.txtPlayerNumber)).setText(player.getShirtNumber() > 0 ? String.valueOf(player.getShirtNumber()) : "");
            ((TextView) row.findViewById(R.id.txtPlayerName)).setText(player.getFullname());
            ((TextView) row.findViewById(R.id.txtPlayerExtra)).setText(player.getPosition() != null && player.getPosition().getDefaultPositionName() != null
                    ? player.getPosition().getDefaultPositionName() : "");
            rows.addView(row);
        }
    }
}
