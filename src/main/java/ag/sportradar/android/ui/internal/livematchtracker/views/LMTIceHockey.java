/*
 * Draws an ice hockey rink in metres scaled to the view. calculateDimensions rebuilds pitchBounds
 * as the rink's rounded rectangle once the field is laid out, and drawPitch reuses that path to
 * clip the full-width lines so they stop at the curved boards. Circles, spots, creases and goals
 * are mirrored about the centre by taking LENGTH minus a distance along the length and WIDTH / 2
 * plus or minus an offset across it.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Ice hockey rink (60 x 30 m, rounded corners): centre line, blue lines, goal lines, centre and
 * face-off circles with their spots, goal creases and goals. The rink's rounded outline is also
 * the pitch bounds the renderers clip to.
 */
public class LMTIceHockey extends LMTFieldSport {

    private static final float LENGTH = 60f;
    private static final float WIDTH = 30f;
    private static final float CORNER_RADIUS = 8.5f;
    private static final float GOAL_LINE = 4f;
    private static final float BLUE_LINE = 22.86f;
    private static final float CIRCLE_RADIUS = 4.5f;
    private static final float FACE_OFF_X = 10f;
    private static final float FACE_OFF_Y = 7f;
    /**
     * The neutral-zone spots sit 1.5 m past each blue line, toward the centre.
     */
    private static final float NEUTRAL_SPOT_X = BLUE_LINE + 1.5f;
    private static final float CREASE_RADIUS = 1.8f;
    private static final float GOAL_WIDTH = 1.83f;
    private static final float GOAL_DEPTH = 1.1f;

    public LMTIceHockey(Context context) {
        super(context, LENGTH, WIDTH);
    }

    public LMTIceHockey(Context context, AttributeSet attrs) {
        super(context, attrs, LENGTH, WIDTH);
    }

    @Override
    protected void calculateDimensions() {
        // Must run first, so field has its new size before the outline is built from it.
        super.calculateDimensions();
        // Reset so the new outline replaces the one from the previous layout instead of being
        // added to it.
        pitchBounds.reset();
        pitchBounds.addRoundRect(field, scaleX(CORNER_RADIUS), scaleY(CORNER_RADIUS), Path.Direction.CW);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        Paint spot = createSpotPaint();
        // Spots have a radius of at least 2 px, so they stay visible when the lines are thin.
        float spotRadius = Math.max(pitchLinesSize, 2);

        canvas.drawRoundRect(field, scaleX(CORNER_RADIUS), scaleY(CORNER_RADIUS), _pLines);
        // The goal lines meet the rounded boards, so the lines are clipped to the rink.
        canvas.save();
        canvas.clipPath(pitchBounds);
        canvas.drawLine(centerX, field.top, centerX, field.bottom, _pLines);
        // For the 60 m rink these are 4, 22.86, 37.14 and 56 m from the left end.
        for (float x : new float[]{GOAL_LINE, BLUE_LINE, LENGTH - BLUE_LINE, LENGTH - GOAL_LINE}) {
            canvas.drawLine(fieldX(x), field.top, fieldX(x), field.bottom, _pLines);
        }
        canvas.restore();

        // All circles take their radius from the y scale.
        float radius = scaleY(CIRCLE_RADIUS);
        canvas.drawCircle(centerX, centerY, radius, _pLines);
        canvas.drawCircle(centerX, centerY, spotRadius, spot);
        for (float x : new float[]{FACE_OFF_X, LENGTH - FACE_OFF_X}) {
            // Face-off spots lie 7 m either side of the long axis, at 8 m and 22 m across the 30 m
            // width.
            for (float y : new float[]{WIDTH / 2 - FACE_OFF_Y, WIDTH / 2 + FACE_OFF_Y}) {
                canvas.drawCircle(fieldX(x), fieldY(y), radius, _pLines);
                canvas.drawCircle(fieldX(x), fieldY(y), spotRadius, spot);
            }
        }
        for (float x : new float[]{NEUTRAL_SPOT_X, LENGTH - NEUTRAL_SPOT_X}) {
            for (float y : new float[]{WIDTH / 2 - FACE_OFF_Y, WIDTH / 2 + FACE_OFF_Y}) {
                canvas.drawCircle(fieldX(x), fieldY(y), spotRadius, spot);
            }
        }

        // creases: half circles in front of each goal
        float creaseX = scaleX(CREASE_RADIUS);
        float creaseY = scaleY(CREASE_RADIUS);
        float leftGoalLine = fieldX(GOAL_LINE);
        float rightGoalLine = fieldX(LENGTH - GOAL_LINE);
        // Half circles open toward the centre: -90 to 90 at the left goal line, 90 to 270 at the
        // right.
        canvas.drawArc(new RectF(leftGoalLine - creaseX, centerY - creaseY, leftGoalLine + creaseX, centerY + creaseY), -90, 180, false, _pLines);
        canvas.drawArc(new RectF(rightGoalLine - creaseX, centerY - creaseY, rightGoalLine + creaseX, centerY + creaseY), 90, 180, false, _pLines);

        // goals behind the goal lines
        float goalHalf = scaleY(GOAL_WIDTH / 2);
        float goalDepth = scaleX(GOAL_DEPTH);
        // Drawn after the clip is removed, on the board side of each goal line.
        canvas.drawRect(leftGoalLine - goalDepth, centerY - goalHalf, leftGoalLine, centerY + goalHalf, _pLines);
        canvas.drawRect(rightGoalLine, centerY - goalHalf, rightGoalLine + goalDepth, centerY + goalHalf, _pLines);
    }
}
