package ag.sportradar.android.livescore.base.dataproviders;

import ag.sportradar.android.livescore.views.components.MatchScoreBoardLayout;
import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Context;

/**
 * Data provider for the match list rows
 */
public interface MatchListDataProvider {

    /**
     * @param match      the match of the row, deciding the kind of scoreboard
     * @param ctx        context to make the view with
     * @param showStatus whether the scoreboard shows the match status
     * @return a new scoreboard for a match row
     */
    MatchScoreBoardLayout getScoreBoardLayout(SRMatchBase match, Context ctx, boolean showStatus);
}
