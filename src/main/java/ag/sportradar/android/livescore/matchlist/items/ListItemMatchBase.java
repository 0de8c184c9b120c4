/*
 * Shared base for match rows. populateView stores the match from the DataItem for subclasses and,
 * when enabled, shows three-way prematch odds for matches that have not started. It also decides
 * winners and losers, which subclasses use to dim losing teams, and forwards clicks on the odds
 * containers to triggerClick. Subclasses call super.populateView first, since match is only set
 * there.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRMatchOddOutcome;
import ag.sportradar.sdk.models.SRTeamBase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class ListItemMatchBase extends ListItemBase implements View.OnClickListener
{
    protected SRMatchBase<?, ?, ?> match;
    /**
     * Fixed at construction; when false the odds views are never looked up and stay null.
     */
    private boolean prematchOddsEnabled;

    private LinearLayout prematchOdds;
    private TextView oddsHomeName;
    private TextView oddsHomeValue;
    private TextView oddsDrawName;
    private TextView oddsDrawValue;
    private TextView oddsAwayName;
    private TextView oddsAwayValue;
    private ViewGroup oddsHome;
    private ViewGroup oddsDraw;
    private ViewGroup oddsAway;

    public ListItemMatchBase(boolean prematchOddsEnabled, View itemView)
    {
        super(itemView);
        this.prematchOddsEnabled = prematchOddsEnabled;
        if (prematchOddsEnabled) {
            prematchOdds = (LinearLayout) itemView.findViewById(R.id.layoutPrematchOdds);
            oddsHomeName = (TextView) prematchOdds.findViewById(R.id.txtOddsHomeName);
            oddsHomeValue = (TextView) prematchOdds.findViewById(R.id.txtOddsHomeValue);
            oddsDrawName = (TextView) prematchOdds.findViewById(R.id.txtOddsDrawName);
            oddsDrawValue = (TextView) prematchOdds.findViewById(R.id.txtOddsDrawValue);
            oddsAwayName = (TextView) prematchOdds.findViewById(R.id.txtOddsAwayName);
            oddsAwayValue = (TextView) prematchOdds.findViewById(R.id.txtOddsAwayValue);
            oddsHome = (ViewGroup) prematchOdds.findViewById(R.id.layoutPrematchOddsHome);
            oddsDraw = (ViewGroup) prematchOdds.findViewById(R.id.layoutPrematchOddsDraw);
            oddsAway = (ViewGroup) prematchOdds.findViewById(R.id.layoutPrematchOddsAway);
            // The containers are optional in the layout; only those present get this holder as
            // click listener.
            if (oddsHome != null) {
                oddsHome.setOnClickListener(this);
            }
            if (oddsDraw != null) {
                oddsDraw.setOnClickListener(this);
            }
            if (oddsAway != null) {
                oddsAway.setOnClickListener(this);
            }
        }
    }

    @Override
    public void populateView(DataItem itemData) {
        match = (SRMatchBase) itemData.getData();

        // prematchOdds is null when odds are disabled or the layout has no odds block, and then
        // the block is neither shown nor hidden.
        if (prematchOdds != null) {
            // Odds show only for matches with the not-started status; any other status hides the
            // block.
            if (prematchOddsEnabled && match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
                SRMatchOdd threeWayOdd = null;
                // A match with no prematch odds, or with no three-way entry, hides the block.
                if (match.getPreMatchOdds() != null) {
                    threeWayOdd = match.getPreMatchOdds().get(SRConstMatchOddType.MATCH_ODD_TPYE_THREE_WAY);
                }

                if (threeWayOdd != null) {
                    prematchOdds.setVisibility(View.VISIBLE);
                    // Outcomes are read by position, 0 home, 1 draw and 2 away, so the list must
                    // hold at least three; values print through Float.toString, e.g. 2.5F becomes
                    // "2.5".
                    List<SRMatchOddOutcome> odds = threeWayOdd.getOdds();
                    oddsHomeName.setText(odds.get(0).getName());
                    oddsHomeValue.setText(Float.toString(odds.get(0).getOdds()));
                    oddsDrawName.setText(odds.get(1).getName());
                    oddsDrawValue.setText(Float.toString(odds.get(1).getOdds()));
                    oddsAwayName.setText(odds.get(2).getName());
                    oddsAwayValue.setText(Float.toString(odds.get(2).getOdds()));
                }
                else {
                    prematchOdds.setVisibility(View.GONE);
                }
            }
            else {
                prematchOdds.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Font and alpha for one team's name and crest.
     */
    public class TeamViewProperties {
        public final FontManager.Font teamNameFont;
        public final int teamCrestAlpha;

        public TeamViewProperties(FontManager.Font teamNameFont, int teamCrestAlpha)
        {
            this.teamNameFont = teamNameFont;
            this.teamCrestAlpha = teamCrestAlpha;
        }
    }

    /**
     * A loser gets alpha 128, the rounded 127.5, and every other team 255; the font is always
     * MediumFont.
     */
    public TeamViewProperties getTeamViewProperties(SRTeamBase team, SRMatchBase match)
    {
        int alpha;
        if (hasTeamLost(team, match)) {
            alpha = Math.round(0.5F * 255F);
        } else {
            alpha = 255;
        }
        FontManager.Font font = FontManager.Font.MediumFont;
        return new TeamViewProperties(font, alpha);
    }

    /*
            Return true if the team passed as a parameter is the winner of the match.
        */
    protected boolean hasTeamWon(SRTeamBase team, SRMatchBase match)
    {
        return matchHasAWinner(match) && match.getWinner().equals(team);
    }

    /**
     * False whenever matchHasAWinner is false, so live, not-started or winnerless matches dim
     * neither team.
     */
    public boolean hasTeamLost(SRTeamBase team, SRMatchBase match)
    {
        return matchHasAWinner(match) && !match.getWinner().equals(team);
    }

    protected boolean matchHasAWinner(SRMatchBase match)
    {
        // A winner counts only when the match is not live, has left the not-started status and
        // reports one.
        return !match.isLiveMatch() && match.getStatus().getId() != SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED && match.getWinner() != null;
    }

    @Override
    public void onClick(View view)
    {
        // The clicked odds view is passed on, so the handler can tell home, draw and away apart.
        triggerClick(view);
    }
}
