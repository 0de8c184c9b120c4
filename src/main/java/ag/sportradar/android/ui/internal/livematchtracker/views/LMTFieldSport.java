package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.AttackingRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BallSpottingRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.PositionArrowRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventSoccerBallCoordinate;
import ag.sportradar.sdk.models.SREventSoccerMatchSituation;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSoccerBallPosition;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * A pitch of a team sport (soccer, handball, ice hockey, basketball, rugby). The field is drawn
 * lengthwise inside small margins, home attacking to the right (to the left in RTL). Subclasses
 * give the field's size in metres to the constructor and draw its markings with fieldX/fieldY and
 * scaleX/scaleY.
 * <p>
 * Events: a score change slides in with the score, cards and substitutions with their icon, other
 * match events with their title; ball possession and the match situation show the attacking side
 * (repeatable), ball coordinates spot the ball (repeatable), a shot off target points an arrow
 * from where the ball was last spotted; the score after a period during a live break shows the
 * match statistics.
 */
public abstract class LMTFieldSport extends LMTBase {

    /**
     * The field of play in view coordinates.
     */
    protected RectF field = new RectF();

    private final float fieldLength;
    private final float fieldWidth;

    /**
     * A pitch whose field is the given length and width in metres.
     */
    public LMTFieldSport(Context context, float fieldLength, float fieldWidth) {
        super(context);
        this.fieldLength = fieldLength;
        this.fieldWidth = fieldWidth;
    }

    public LMTFieldSport(Context context, AttributeSet attrs, float fieldLength, float fieldWidth) {
        super(context, attrs);
        this.fieldLength = fieldLength;
        this.fieldWidth = fieldWidth;
    }

    /**
     * Length of the field in metres (drawn along x).
     */
    protected float getFieldLength() {
        return fieldLength;
    }

    /**
     * Width of the field in metres (drawn along y).
     */
    protected float getFieldWidth() {
        return fieldWidth;
    }

    /**
     * Margin left of the field at each end, in pixels.
     */
    protected int getHorizontalInset() {
        return (int) (getPitchWidth() * 0.04f);
    }

    /**
     * Margin left of the field along each side, in pixels.
     */
    protected int getVerticalInset() {
        return (int) (getPitchHeight() * 0.05f);
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();

        // Renderers place events on the field: the offsets are the margins on each side.
        field.set(insetPitch(getHorizontalInset(), getVerticalInset()));
    }

    /**
     * x of a point the given metres from the left end of the field.
     */
    protected float fieldX(float metres) {
        return field.left + scaleX(metres);
    }

    /**
     * y of a point the given metres from the top side of the field.
     */
    protected float fieldY(float metres) {
        return field.top + scaleY(metres);
    }

    protected float scaleX(float metres) {
        return metres * field.width() / getFieldLength();
    }

    protected float scaleY(float metres) {
        return metres * field.height() / getFieldWidth();
    }

    /**
     * A filled paint in the lines color, for spots.
     */
    protected Paint createSpotPaint() {
        Paint paint = new Paint(_pLines);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        if (isBreakStatisticEvent(event)) {
            StatisticsRenderer statisticsRenderer = new StatisticsRenderer(this, event);
            statisticsRenderer.setTitle(EventUtils.getEventTitle(event, getResources()));
            statisticsRenderer.setRenderers(createStatRenderers(getMatch()));
            return statisticsRenderer;
        }

        switch (event.getTypeId()) {
            case EVENTTYPE_SCORE_CHANGED:
                return super.createDefaultEventRenderer(event);
            case EVENTTYPE_BALL_POSSESSION:
                return new AttackingRenderer(this, event);
            case EVENTTYPE_ATTACKING_VIEW:
                // The renderer reads the situation of the event.
                if (event instanceof SREventSoccerMatchSituation && ((SREventSoccerMatchSituation) event).getSituation() != null) {
                    return new AttackingRenderer(this, event);
                }
                return null;
            case EVENTTYPE_BALL_COORDINATES:
                if (event instanceof SREventSoccerBallCoordinate) {
                    return new BallSpottingRenderer(this, event);
                }
                return null;
            case EVENTTYPE_SHOT_OFF_TARGET:
                return createShotRenderer(event);
            case EVENTTYPE_YELLOW_CARD:
            case EVENTTYPE_RED_CARD:
            case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
            case EVENTTYPE_SUBSTITUTION:
                return new SimpleEventRenderer(this, event, true);
            case EVENTTYPE_SUSPENSION:
            case EVENTTYPE_PENALTY_SHOT:
            case EVENTTYPE_GOAL_CANCELLED:
            case EVENTTYPE_GOAL_UNDER_REVIEW:
            case EVENTTYPE_MATCH_STARTED:
            case EVENTTYPE_MATCH_ENDED:
            case EVENTTYPE_PERIOD_STARTED:
            case EVENTTYPE_SECOND_PERIOD_STARTED:
            case EVENTTYPE_TIMEOUT:
            case EVENTTYPE_SCORE_AFTER_PERIOD_1:
            case EVENTTYPE_SCORE_AFTER_PERIOD_2:
            case EVENTTYPE_SCORE_AFTER_PERIOD_3:
                return new SimpleEventRenderer(this, event);
            default:
                return null;
        }
    }

    /**
     * The score after a period, arriving while the match is live (so in its break), shows the
     * statistics; not in a replay.
     */
    private boolean isBreakStatisticEvent(SREvent event) {
        SRMatchBase match = getMatch();
        if (match == null || isInReplayMode() || !match.isLiveMatch()) {
            return false;
        }
        switch (event.getTypeId()) {
            case EVENTTYPE_SCORE_AFTER_PERIOD_1:
            case EVENTTYPE_SCORE_AFTER_PERIOD_2:
            case EVENTTYPE_SCORE_AFTER_PERIOD_3:
                return true;
            default:
                return false;
        }
    }

    /**
     * The shot's arrow starts where the ball was last spotted; without ball coordinates, in the
     * attacking third of the shooting team.
     */
    private EventRenderer createShotRenderer(SREvent event) {
        PositionArrowRenderer renderer = new PositionArrowRenderer(this, event);
        EventRenderer.TeamType teamType = event.getMatch() != null
                ? EventUtils.getEventTeamType(event.getTeam(), event.getMatch()) : EventRenderer.TeamType.NONE;
        renderer.setTeamType(teamType);
        SRSoccerBallPosition lastPosition = findLastBallPosition(event.getMatch());
        if (lastPosition != null) {
            renderer.setPosition(lastPosition.getPosX(), lastPosition.getPosY());
        } else {
            renderer.setPosition(teamType == EventRenderer.TeamType.AWAY ? 20 : 80, 50);
        }
        renderer.setTitle(EventUtils.getEventTitle(event, getResources()));
        renderer.setSubtitle(EventUtils.getEventSubtitle(event));
        return renderer;
    }

    private SRSoccerBallPosition findLastBallPosition(SRMatchBase<?, ?, ?> match) {
        SRSoccerBallPosition position = null;
        if (match != null && match.getEvents() != null) {
            for (SREvent e : match.getEvents()) {
                if (e instanceof SREventSoccerBallCoordinate) {
                    List<SRSoccerBallPosition> coordinates = ((SREventSoccerBallCoordinate) e).getCoordinates();
                    if (coordinates != null && !coordinates.isEmpty()) {
                        position = coordinates.get(coordinates.size() - 1);
                    }
                }
            }
        }
        return position;
    }

    @Override
    protected List<SRConstEventTypes> getHandledRepeatableEvents() {
        return Arrays.asList(SRConstEventTypes.EVENTTYPE_BALL_COORDINATES,
                SRConstEventTypes.EVENTTYPE_ATTACKING_VIEW,
                SRConstEventTypes.EVENTTYPE_BALL_POSSESSION);
    }

    /**
     * The banner shows behind scores.
     */
    @Override
    protected SRConstEventTypes[] getBannerEventTypes() {
        return new SRConstEventTypes[]{SRConstEventTypes.EVENTTYPE_SCORE_CHANGED};
    }
}
