/*
 * Draws a handball court in metres scaled to the view. Both goal-area lines and both dashed
 * free-throw lines come from areaLine, which builds one path per end from two quarter circles
 * around the goalposts and a straight segment between them. These four paths are drawn under a
 * clip to the field. The 7 m marks are drawn after the clip is removed, and so are the goals,
 * which sit outside the field in the end margin.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Handball court (40 x 20 m): halfway line, the 6 m goal areas, the dashed 9 m free-throw lines,
 * the 7 m marks and the goals.
 */
public class LMTHandball extends LMTFieldSport {

    private static final float LENGTH = 40f;
    private static final float WIDTH = 20f;
    private static final float GOAL_AREA = 6f;
    private static final float FREE_THROW_LINE = 9f;
    private static final float PENALTY_MARK = 7f;
    private static final float GOAL_WIDTH = 3f;

    public LMTHandball(Context context) {
        super(context, LENGTH, WIDTH);
    }

    public LMTHandball(Context context, AttributeSet attrs) {
        super(context, attrs, LENGTH, WIDTH);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        canvas.drawRect(field, _pLines);
        canvas.drawLine(centerX, field.top, centerX, field.bottom, _pLines);

        // A copy of the line paint, so adding the dash effect leaves _pLines solid for the other
        // lines.
        Paint dashed = new Paint(_pLines);
        // Each dash and each gap is half a metre long, measured along the field length.
        float dash = scaleX(0.5f);
        dashed.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));

        float goalHalf = scaleY(GOAL_WIDTH / 2);
        // Goals are 60% of the end margin deep, so they fit in the space beside the field.
        float goalDepth = getHorizontalInset() * 0.6f;
        float markHalf = scaleY(0.5f);

        // The 9 m line runs off the court near the sidelines, so it is clipped to the court.
        canvas.save();
        canvas.clipRect(field);
        canvas.drawPath(areaLine(field.left, true, GOAL_AREA, goalHalf), _pLines);
        canvas.drawPath(areaLine(field.left, true, FREE_THROW_LINE, goalHalf), dashed);
        canvas.drawPath(areaLine(field.right, false, GOAL_AREA, goalHalf), _pLines);
        canvas.drawPath(areaLine(field.right, false, FREE_THROW_LINE, goalHalf), dashed);
        // Restored before the goals are drawn, since they lie outside the field and the clip would
        // hide them.
        canvas.restore();

        float leftMark = field.left + scaleX(PENALTY_MARK);
        float rightMark = field.right - scaleX(PENALTY_MARK);
        canvas.drawLine(leftMark, centerY - markHalf, leftMark, centerY + markHalf, _pLines);
        canvas.drawLine(rightMark, centerY - markHalf, rightMark, centerY + markHalf, _pLines);

        canvas.drawRect(field.left - goalDepth, centerY - goalHalf, field.left, centerY + goalHalf, _pLines);
        canvas.drawRect(field.right, centerY - goalHalf, field.right + goalDepth, centerY + goalHalf, _pLines);
    }

    /**
     * The line at the given distance from the goal: quarter circles around each goalpost joined
     * by a straight line in front of the goal.
     */
    private Path areaLine(float goalLineX, boolean leftEnd, float distance, float goalHalf) {
        float radiusX = scaleX(distance);
        float radiusY = scaleY(distance);
        float direction = leftEnd ? 1 : -1;
        Path path = new Path();
        // Each ellipse is centred on one goalpost, half the goal width above or below centreY,
        // with the x and y radii scaled separately.
        RectF upper = new RectF(goalLineX - radiusX, centerY - goalHalf - radiusY, goalLineX + radiusX, centerY - goalHalf + radiusY);
        RectF lower = new RectF(goalLineX - radiusX, centerY + goalHalf - radiusY, goalLineX + radiusX, centerY + goalHalf + radiusY);
        if (leftEnd) {
            // Left end: starts at the top of the upper ellipse and sweeps 90 degrees to its point
            // nearest the centre, runs straight to the matching point of the lower ellipse, then
            // sweeps 90 degrees on to its bottom.
            path.arcTo(upper, 270, 90, true);
            path.lineTo(goalLineX + direction * radiusX, centerY + goalHalf);
            path.arcTo(lower, 0, 90, false);
        } else {
            // Right end mirrors this with negative sweeps: the upper ellipse to its left point,
            // then the lower one from 180 back to its bottom.
            path.arcTo(upper, 270, -90, true);
            path.lineTo(goalLineX + direction * radiusX, centerY + goalHalf);
            path.arcTo(lower, 180, -90, false);
        }
        return path;
    }
}
