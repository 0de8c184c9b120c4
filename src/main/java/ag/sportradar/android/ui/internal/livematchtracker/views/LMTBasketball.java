/*
 * Draws a basketball court scaled from metres to the view and chooses how basketball events are
 * shown. drawPitch draws each end as a mirror of the other: the key with its free-throw half
 * circle, the three-point arc joined to straight side lines, the backboard and the rim.
 * createDefaultEventRenderer first offers every event to takeFreeThrowResult, which folds
 * one-point results into the free-throw renderer currently on the pitch. The mergedFreeThrows
 * counter is reset each time a new awarded-throws renderer is made, so it counts results for that
 * award only.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BasketballFreeThrowEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventFreeThrowsAwarded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Basketball court (28 x 15 m): centre line and circle, the keys with their free-throw circles,
 * the three-point lines, backboards and rims.
 * <p>
 * Free throws awarded stay on the pitch (persistent) and take in the results of the throws that
 * follow: the next one-point scores and one-point misses of that team, up to the number awarded.
 */
public class LMTBasketball extends LMTFieldSport {

    /**
     * Court measures in metres, turned into pixels by scaleX along the length and scaleY across
     * the width.
     */
    private static final float LENGTH = 28f;
    private static final float WIDTH = 15f;
    private static final float CIRCLE_RADIUS = 1.8f;
    private static final float BASKET = 1.575f;
    private static final float BACKBOARD = 1.2f;
    private static final float BACKBOARD_WIDTH = 1.8f;
    private static final float RIM_RADIUS = 0.45f;
    private static final float KEY_DEPTH = 5.8f;
    private static final float KEY_WIDTH = 4.9f;
    /**
     * Radius of the three-point arc from the basket centre; THREE_POINT_SIDE is how far from the
     * long axis the straight parts of that line run.
     */
    private static final float THREE_POINT_RADIUS = 6.75f;
    private static final float THREE_POINT_SIDE = 6.6f;

    /**
     * Results taken in by the free-throw renderer on the pitch.
     */
    private int mergedFreeThrows = 0;

    public LMTBasketball(Context context) {
        super(context, LENGTH, WIDTH);
    }

    public LMTBasketball(Context context, AttributeSet attrs) {
        super(context, attrs, LENGTH, WIDTH);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        canvas.drawRect(field, _pLines);
        canvas.drawLine(centerX, field.top, centerX, field.bottom, _pLines);
        // Circle radii use the y scale, so they follow the court width even when the field is not
        // drawn in a 28:15 ratio.
        float circleRadius = scaleY(CIRCLE_RADIUS);
        canvas.drawCircle(centerX, centerY, circleRadius, _pLines);

        float keyHalf = scaleY(KEY_WIDTH / 2);
        float keyDepth = scaleX(KEY_DEPTH);
        float basket = scaleX(BASKET);
        float backboard = scaleX(BACKBOARD);
        float backboardHalf = scaleY(BACKBOARD_WIDTH / 2);
        float rim = scaleY(RIM_RADIUS);
        float threePointX = scaleX(THREE_POINT_RADIUS);
        float threePointY = scaleY(THREE_POINT_RADIUS);
        float sideY = scaleY(THREE_POINT_SIDE);
        // The arc meets the straight lines where its y reaches their distance from the centre.
        float angle = (float) Math.toDegrees(Math.asin(THREE_POINT_SIDE / THREE_POINT_RADIUS));
        // Distance along the length from the basket to the arc's ends: asin(6.6 / 6.75) is about
        // 77.9 degrees, its cosine about 0.21, so the arc ends about 1.41 m past the basket, where
        // the straight lines stop.
        float arcEndX = (float) (threePointX * Math.cos(Math.toRadians(angle)));

        // left end
        canvas.drawRect(field.left, centerY - keyHalf, field.left + keyDepth, centerY + keyHalf, _pLines);
        // Sweeping from -90 to +90 degrees gives the half that opens toward the centre line,
        // around the key's far edge.
        canvas.drawArc(new RectF(field.left + keyDepth - circleRadius, centerY - circleRadius,
                field.left + keyDepth + circleRadius, centerY + circleRadius), -90, 180, false, _pLines);
        float basketX = field.left + basket;
        // Sweeps 2 * angle centred on 0 degrees, so only the part between the two straight side
        // lines is drawn.
        canvas.drawArc(new RectF(basketX - threePointX, centerY - threePointY, basketX + threePointX, centerY + threePointY),
                -angle, 2 * angle, false, _pLines);
        canvas.drawLine(field.left, centerY - sideY, basketX + arcEndX, centerY - sideY, _pLines);
        canvas.drawLine(field.left, centerY + sideY, basketX + arcEndX, centerY + sideY, _pLines);
        canvas.drawLine(field.left + backboard, centerY - backboardHalf, field.left + backboard, centerY + backboardHalf, _pLines);
        canvas.drawCircle(basketX, centerY, rim, _pLines);

        // right end
        canvas.drawRect(field.right - keyDepth, centerY - keyHalf, field.right, centerY + keyHalf, _pLines);
        // Starts at 90 and sweeps 180, the half that opens toward the left.
        canvas.drawArc(new RectF(field.right - keyDepth - circleRadius, centerY - circleRadius,
                field.right - keyDepth + circleRadius, centerY + circleRadius), 90, 180, false, _pLines);
        basketX = field.right - basket;
        // The same sweep as the left arc, turned by 180 degrees.
        canvas.drawArc(new RectF(basketX - threePointX, centerY - threePointY, basketX + threePointX, centerY + threePointY),
                180 - angle, 2 * angle, false, _pLines);
        canvas.drawLine(field.right, centerY - sideY, basketX - arcEndX, centerY - sideY, _pLines);
        canvas.drawLine(field.right, centerY + sideY, basketX - arcEndX, centerY + sideY, _pLines);
        canvas.drawLine(field.right - backboard, centerY - backboardHalf, field.right - backboard, centerY + backboardHalf, _pLines);
        canvas.drawCircle(basketX, centerY, rim, _pLines);
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        // Checked before the type switch: a one-point result that belongs to the current award
        // gets no renderer of its own.
        if (takeFreeThrowResult(event)) {
            // The result is shown by the free-throw renderer on the pitch.
            return null;
        }
        switch (event.getTypeId()) {
            case EVENTTYPE_FREE_THROW:
                // Only the awarded event carries the throw count the renderer needs; other
                // free-throw events get no renderer.
                if (event instanceof SREventFreeThrowsAwarded) {
                    // A new award starts its own count, so results merged into an earlier award
                    // don't use up this one's throws.
                    mergedFreeThrows = 0;
                    return new BasketballFreeThrowEventRenderer(this, (SREventFreeThrowsAwarded) event);
                }
                return null;
            case EVENTTYPE_SCORE_ATTEMPT_MISSED:
                return new SimpleEventRenderer(this, event);
            default:
                return super.createDefaultEventRenderer(event);
        }
    }

    /**
     * Merges a free-throw result into the free-throw renderer on the pitch, when it is one of the
     * awarded throws of its team.
     */
    private boolean takeFreeThrowResult(SREvent event) {
        // Only the renderer currently on the pitch can take results; another renderer type, a
        // destroyed one, or one whose event is not an award lets the event through to the normal
        // switch.
        EventRenderer current = getCurrentRenderer();
        if (!(current instanceof BasketballFreeThrowEventRenderer)
                || current.getState() == EventRenderer.State.DESTROYED
                || !(current.getEvent() instanceof SREventFreeThrowsAwarded)) {
            return false;
        }
        if (!BasketballFreeThrowEventRenderer.isFreeThrowScoreChangeEvent(event)
                && !BasketballFreeThrowEventRenderer.isFreeThrowMissedEvent(event)) {
            return false;
        }
        SREventFreeThrowsAwarded awarded = (SREventFreeThrowsAwarded) current.getEvent();
        // Stops at the awarded number: with 2 awarded, the first two matching results merge and a
        // third goes to the switch. An award with a null team accepts results of either team.
        if (mergedFreeThrows >= awarded.getAwarded()
                || (awarded.getTeam() != null && !awarded.getTeam().equals(event.getTeam()))) {
            return false;
        }
        mergedFreeThrows++;
        current.merge(event);
        return true;
    }
}
