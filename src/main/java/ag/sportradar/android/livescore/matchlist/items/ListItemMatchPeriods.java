/*
 * Binds a match row whose score board is part of the inflated layout rather than created at bind
 * time. populateView lets the base class set the match, fills each team's name, font, alpha and
 * crest, then hands the match to the board and starts it. setup and cleanup start and stop that
 * same board.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.android.livescore.views.components.SRMatchPeriodsListScoreBoard;
import ag.sportradar.sdk.models.SRTeamBase;

import android.view.View;
import android.widget.TextView;

public class ListItemMatchPeriods extends ListItemMatchBase
{
    private MatchItemTeam homeTeam;
    private MatchItemTeam awayTeam;
    private SRMatchPeriodsListScoreBoard scoreBoard;

    public ListItemMatchPeriods(boolean prematchOddsEnabled, View itemView) {
        super(prematchOddsEnabled, itemView);

        // Both team sections use the same child ids, so each lookup is scoped to its own
        // container.
        this.homeTeam = new MatchItemTeam();
        View viewHome = itemView.findViewById(R.id.home_team);
        this.homeTeam.teamName = (TextView) viewHome.findViewById(R.id.team_name);
        this.homeTeam.teamCrest = (CrestView) viewHome.findViewById(R.id.team_crest);

        this.awayTeam = new MatchItemTeam();
        View viewAway = itemView.findViewById(R.id.away_team);
        this.awayTeam.teamName = (TextView) viewAway.findViewById(R.id.team_name);
        this.awayTeam.teamCrest = (CrestView) viewAway.findViewById(R.id.team_crest);

        scoreBoard = (SRMatchPeriodsListScoreBoard) itemView.findViewById(R.id.score_board_container);
    }

    @Override
    public void populateView(DataItem itemData) {
        super.populateView(itemData);

        populateTeamView(match.getTeam1(), homeTeam);
        populateTeamView(match.getTeam2(), awayTeam);

        // setMatch comes before setup so the board is set up with this match.
        scoreBoard.setMatch(match);
        scoreBoard.setup();
    }

    @Override
    public void cleanup() {
        scoreBoard.cleanup();
    }

    @Override
    public void setup() {
        scoreBoard.setup();
    }

    /**
     * Font and alpha come from getTeamViewProperties, so a losing team's name is drawn at alpha
     * 128; the alpha goes to the name's text color only.
     */
    private void populateTeamView(SRTeamBase team, MatchItemTeam data) {
        data.teamName.setText(TeamUtils.getTeamDisplayName(team, this.itemView.getContext().getResources()));
        ListItemMatchPeriods.TeamViewProperties teamViewProperties = this.getTeamViewProperties(team, this.match);
        FontManager.setFont(data.teamName, teamViewProperties.teamNameFont);
        data.teamName.setTextColor(data.teamName.getTextColors().withAlpha(teamViewProperties.teamCrestAlpha));
        data.teamCrest.loadCrestImage(team, false, true, true);
    }

    /**
     * Pairs the name and crest views of one team section.
     */
    private class MatchItemTeam {
        public TextView teamName;
        public CrestView teamCrest;
    }
}
