package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.sdk.models.SREventScoreChange;

/**
 * The event renderers of the set-based serve sports (volleyball, beach volleyball, table tennis),
 * as badminton has them: match and period messages slide in with their title, a won set with the
 * set score, a period score change with the score of the period (badminton takes its score
 * renderers from here).
 */
final class ServiceSportEvents {

    private ServiceSportEvents() {
    }

    static EventRenderer createRenderer(MatchPitch pitch, SREvent event) {
        switch (event.getTypeId()) {
            case EVENTTYPE_MATCH_STATUS:
            case EVENTTYPE_MATCH_ABOUT_TO_START:
            case EVENTTYPE_PLAYERS_WARMING_UP:
            case EVENTTYPE_BALL_IN_PLAY:
            case EVENTTYPE_MATCH_STARTED:
            case EVENTTYPE_PERIOD_STARTED:
            case EVENTTYPE_SECOND_PERIOD_STARTED:
            case EVENTTYPE_FIRST_SERVER:
            case EVENTTYPE_TIMEOUT:
            case EVENTTYPE_MATCH_ENDED:
                return new SimpleEventRenderer(pitch, event, true);
            case EVENTTYPE_SCORE_CHANGED:
            case EVENTTYPE_SCORE_AFTER_PERIOD_1:
            case EVENTTYPE_SCORE_AFTER_PERIOD_2:
            case EVENTTYPE_SCORE_AFTER_PERIOD_3:
                return createScoreRenderer(pitch, event);
            default:
                return null;
        }
    }

    /**
     * The renderer of a score event: a score change with the match's set score, a period score
     * change with the score of the period, any other event without a score.
     */
    static ScoreEventRenderer createScoreRenderer(MatchPitch pitch, SREvent event) {
        ScoreEventRenderer renderer = new ScoreEventRenderer(pitch, event);
        if (event instanceof SREventScoreChange) {
            SREventScoreChange scoreChange = (SREventScoreChange) event;
            renderer.setScore("" + scoreChange.getResult().getTeam1Int(), "" + scoreChange.getResult().getTeam2Int());
        } else if (event instanceof SREventPeriodScoreChange) {
            SREventPeriodScoreChange scoreChange = (SREventPeriodScoreChange) event;
            renderer.setScore("" + scoreChange.getPeriodScore().getTeam1Int(), "" + scoreChange.getPeriodScore().getTeam2Int());
        }
        return renderer;
    }
}
