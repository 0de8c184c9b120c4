package ag.sportradar.android.livescore.matchlist;

import ag.sportradar.android.livescore.base.dataproviders.MatchListDataProvider;
import ag.sportradar.android.livescore.views.components.MatchScoreBoardLayout;
import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Context;

/**
 * Default match list data: every match row gets the plain score and status scoreboard.
 */
public class BaseMatchListDataProvider implements MatchListDataProvider {

    @Override
    public MatchScoreBoardLayout getScoreBoardLayout(SRMatchBase match, Context context, boolean showStatus) {
        return new MatchListScoreBoard(context, showStatus);
    }
}
