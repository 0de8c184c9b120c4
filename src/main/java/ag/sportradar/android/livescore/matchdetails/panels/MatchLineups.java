/*
 * Fills a row list with the line-up of each team of a soccer match; the line-ups are requested as
 * a loadable property of the match. Each render clears the rows, adds team 1 and then team 2, and
 * sets the state to EMPTY when nothing was added. For each team, a section title with the team
 * name and formation comes first, then the starting players, then a substitutes section if there
 * are any.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelRows;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchLineup;
import ag.sportradar.sdk.models.SRMatchSoccer;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRMatchProperties;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Line-ups of a soccer match: for each team its formation, the starting players and the
 * substitutes, each with shirt number and position.
 */
public class MatchLineups extends MatchPanel {

    private PanelRows rows;

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return new SRLoadableGroup<SRMatchBase>(SRMatchProperties.Loadable.Lineups);
    }

    @Override
    protected String getPanelName() {
        return "match_details_lineups";
    }

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout parent) {
        rows = new PanelRows(getContext(), inflater, parent);
    }

    @Override
    public void onSuccess(Enum[] enums) {
        if (rows == null || getContext() == null) {
            return;
        }
        rows.clear();
        // Only soccer matches carry line-ups here, so any other match ends with no rows and the
        // EMPTY state.
        if (match instanceof SRMatchSoccer) {
            addLineup(((SRMatchSoccer) match).getTeam1Lineup());
            addLineup(((SRMatchSoccer) match).getTeam2Lineup());
        }
        changeState(rows.isEmpty() ? PanelState.EMPTY : PanelState.READY);
    }

    private void addLineup(SRMatchLineup lineup) {
        // A team with neither starters nor substitutes gets no section at all, not even its title.
        if (lineup == null || (lineup.getStartingPlayers().isEmpty() && lineup.getSubstitutes().isEmpty())) {
            return;
        }
        String title = lineup.getTeam() != null ? TeamUtils.getTeamDisplayName(lineup.getTeam(), getResources()) : "";
        // With formation 4-4-2, the title "Team" becomes "Team (4-4-2)"; with no team, the title
        // is just " (4-4-2)".
        if (lineup.getFormation() != null && !lineup.getFormation().isEmpty()) {
            title = title + " (" + lineup.getFormation() + ")";
        }
        rows.addSection(title);
        addPlayers(lineup.getStartingPlayers());
        if (!lineup.getSubstitutes().isEmpty()) {
            rows.addSection(getString(R.string.match_lineups_substitutes));
            addPlayers(lineup.getSubstitutes());
        }
    }

    private void addPlayers(List<SRPlayer> players) {
        for (SRPlayer player : players) {
            // A shirt number of zero or below, and a missing position, both show as empty text.
            rows.addPlayerRow(player.getShirtNumber() > 0 ? String.valueOf(player.getShirtNumber()) : "",
                    player.getFullname(),
                    player.getPosition() != null && player.getPosition().getDefaultPositionName() != null
                            ? player.getPosition().getDefaultPositionName() : "");
        }
    }
}
