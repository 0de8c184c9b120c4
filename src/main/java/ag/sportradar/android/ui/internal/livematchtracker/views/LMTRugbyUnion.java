/*
 * Draws a rugby union pitch on the canvas and chooses how its events are shown. drawPitch places
 * every marking from the metre constants, measured along LENGTH, which is passed to the superclass
 * together with WIDTH. Tries, conversions and penalty goals get a ScoreEventRenderer carrying a
 * score. Every other event type is left to the superclass. getBannerEventTypes adds these three
 * scoring types to the plain score change.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.sdk.models.SRScore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Rugby union pitch (100 x 70 m field of play and 10 m in-goal areas): dead-ball lines, try lines
 * with the posts, 22 m lines, dashed 10 m lines and the halfway line. Tries, conversions and
 * penalty goals slide in with the match score.
 */
public class LMTRugbyUnion extends LMTFieldSport {

    private static final float IN_GOAL = 10f;
    /**
     * The full length includes both in-goal areas: 100 + 2 × 10 = 120 m, so the try lines sit at
     * 10 and 110.
     */
    private static final float LENGTH = 100f + 2 * IN_GOAL;
    private static final float WIDTH = 70f;
    private static final float TWENTY_TWO = 22f;
    private static final float TEN = 10f;
    private static final float POSTS_WIDTH = 5.6f;

    public LMTRugbyUnion(Context context) {
        super(context, LENGTH, WIDTH);
    }

    public LMTRugbyUnion(Context context, AttributeSet attrs) {
        super(context, attrs, LENGTH, WIDTH);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        canvas.drawRect(field, _pLines);

        float leftTryLine = fieldX(IN_GOAL);
        float rightTryLine = fieldX(LENGTH - IN_GOAL);
        canvas.drawLine(leftTryLine, field.top, leftTryLine, field.bottom, _pLines);
        canvas.drawLine(rightTryLine, field.top, rightTryLine, field.bottom, _pLines);
        // The 22 m lines are measured from each try line, not from the ends. They fall at 10 + 22
        // = 32 and 120 − 10 − 22 = 88.
        canvas.drawLine(fieldX(IN_GOAL + TWENTY_TWO), field.top, fieldX(IN_GOAL + TWENTY_TWO), field.bottom, _pLines);
        canvas.drawLine(fieldX(LENGTH - IN_GOAL - TWENTY_TWO), field.top, fieldX(LENGTH - IN_GOAL - TWENTY_TWO), field.bottom, _pLines);
        canvas.drawLine(centerX, field.top, centerX, field.bottom, _pLines);

        // A copy of the line paint, so the dash effect does not leak into _pLines, which every
        // other line uses.
        Paint dashed = new Paint(_pLines);
        // Dash and gap each take the y-scaled length of 2 m.
        float dash = scaleY(2f);
        dashed.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        // The 10 m lines sit 10 m either side of halfway, offset from centerX with the x scale.
        canvas.drawLine(centerX - scaleX(TEN), field.top, centerX - scaleX(TEN), field.bottom, dashed);
        canvas.drawLine(centerX + scaleX(TEN), field.top, centerX + scaleX(TEN), field.bottom, dashed);

        // posts on the try lines
        Paint spot = createSpotPaint();
        // Half of the 5.6 m post spacing, 2.8 m on the y scale, so the two posts sit symmetric
        // about centerY on each try line.
        float postsHalf = scaleY(POSTS_WIDTH / 2);
        // Posts keep a radius of at least 2 even when the lines are thinner.
        float postRadius = Math.max(pitchLinesSize, 2);
        for (float x : new float[]{leftTryLine, rightTryLine}) {
            canvas.drawCircle(x, centerY - postsHalf, postRadius, spot);
            canvas.drawCircle(x, centerY + postsHalf, postRadius, spot);
        }
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        switch (event.getTypeId()) {
            case EVENTTYPE_TRY:
            case EVENTTYPE_CONVERSION:
            case EVENTTYPE_PENALTY_GOAL_SCORED:
                ScoreEventRenderer renderer = new ScoreEventRenderer(this, event);
                // Only a period score change carries a score here. Other events of these three
                // types get the renderer with no score set.
                if (event instanceof SREventPeriodScoreChange) {
                    // The match score after the points; the period score when the match score is
                    // unknown.
                    SRScore score = ((SREventPeriodScoreChange) event).getResult();
                    // A negative team value marks the match score as missing. A result of -1:-1,
                    // for example, falls back to the period score.
                    if (score.getTeam1Int() < 0 || score.getTeam2Int() < 0) {
                        score = ((SREventPeriodScoreChange) event).getPeriodScore();
                    }
                    // Each score is passed as its decimal string: 24 and 17 become "24" and "17".
                    renderer.setScore("" + score.getTeam1Int(), "" + score.getTeam2Int());
                }
                return renderer;
            default:
                return super.createDefaultEventRenderer(event);
        }
    }

    @Override
    protected SRConstEventTypes[] getBannerEventTypes() {
        // A new array on each call: the general score change plus the three scoring types that get
        // score renderers above.
        return new SRConstEventTypes[]{SRConstEventTypes.EVENTTYPE_SCORE_CHANGED, SRConstEventTypes.EVENTTYPE_TRY,
                SRConstEventTypes.EVENTTYPE_CONVERSION, SRConstEventTypes.EVENTTYPE_PENALTY_GOAL_SCORED};
    }
}
