/*
 * Draws a soccer pitch on the canvas from its metre dimensions. Lengths along the pitch go through
 * scaleX, while widths across it and every radius go through scaleY, placed against the inherited
 * field, centerX and centerY. Each end is drawn at field.left and then mirrored at field.right.
 * The penalty arc is cut to the part outside the penalty area, and the corner arcs are quarter
 * circles centred on the four corners.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Soccer pitch (105 x 68 m): halfway line, centre circle, penalty and goal areas, penalty spots
 * and arcs, corner arcs and the goals behind the goal lines.
 */
public class LMTSoccer extends LMTFieldSport {

    private static final float LENGTH = 105f;
    private static final float WIDTH = 68f;
    private static final float CIRCLE_RADIUS = 9.15f;
    private static final float PENALTY_AREA_DEPTH = 16.5f;
    private static final float PENALTY_AREA_WIDTH = 40.32f;
    private static final float GOAL_AREA_DEPTH = 5.5f;
    private static final float GOAL_AREA_WIDTH = 18.32f;
    private static final float PENALTY_SPOT = 11f;
    private static final float GOAL_WIDTH = 7.32f;
    private static final float CORNER_RADIUS = 1.5f;

    public LMTSoccer(Context context) {
        super(context, LENGTH, WIDTH);
    }

    public LMTSoccer(Context context, AttributeSet attrs) {
        super(context, attrs, LENGTH, WIDTH);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        Paint spot = createSpotPaint();
        // Spots keep a radius of at least 2, so they stay visible with thin lines.
        float spotRadius = Math.max(pitchLinesSize, 2);

        canvas.drawRect(field, _pLines);
        canvas.drawLine(centerX, field.top, centerX, field.bottom, _pLines);
        // The circles keep their shape, sized by the field's width.
        float circleRadius = scaleY(CIRCLE_RADIUS);
        canvas.drawCircle(centerX, centerY, circleRadius, _pLines);
        canvas.drawCircle(centerX, centerY, spotRadius, spot);

        float penaltyAreaDepth = scaleX(PENALTY_AREA_DEPTH);
        float goalAreaDepth = scaleX(GOAL_AREA_DEPTH);
        float penaltySpot = scaleX(PENALTY_SPOT);
        float penaltyAreaHalf = scaleY(PENALTY_AREA_WIDTH / 2);
        float goalAreaHalf = scaleY(GOAL_AREA_WIDTH / 2);
        float goalHalf = scaleY(GOAL_WIDTH / 2);
        // The goals are drawn outside field, in the horizontal inset, taking 60% of its width as
        // their depth.
        float goalDepth = getHorizontalInset() * 0.6f;

        // The part of the penalty arc outside the area: cos(angle) = (area depth - spot) / radius.
        float arcAngle = 0;
        // The circle crosses the area line only when the spot-to-line distance is below the
        // radius. Otherwise arcAngle stays 0 and drawArc sweeps nothing. The guard also keeps the
        // acos argument below 1.
        if (penaltyAreaDepth - penaltySpot < circleRadius) {
            // With equal x and y scales, (16.5 − 11) / 9.15 ≈ 0.60, and acos gives about 53°. The
            // arc then sweeps about 106° in all.
            arcAngle = (float) Math.toDegrees(Math.acos((penaltyAreaDepth - penaltySpot) / circleRadius));
        }

        // left end
        canvas.drawRect(field.left, centerY - penaltyAreaHalf, field.left + penaltyAreaDepth, centerY + penaltyAreaHalf, _pLines);
        canvas.drawRect(field.left, centerY - goalAreaHalf, field.left + goalAreaDepth, centerY + goalAreaHalf, _pLines);
        canvas.drawCircle(field.left + penaltySpot, centerY, spotRadius, spot);
        // The arc's bounds are the full circle around the left penalty spot.
        RectF arc = new RectF(field.left + penaltySpot - circleRadius, centerY - circleRadius,
                field.left + penaltySpot + circleRadius, centerY + circleRadius);
        // Android measures 0° at the right and sweeps clockwise, so −arcAngle to +arcAngle is the
        // side facing into the pitch from the left end.
        canvas.drawArc(arc, -arcAngle, 2 * arcAngle, false, _pLines);
        canvas.drawRect(field.left - goalDepth, centerY - goalHalf, field.left, centerY + goalHalf, _pLines);

        // right end
        canvas.drawRect(field.right - penaltyAreaDepth, centerY - penaltyAreaHalf, field.right, centerY + penaltyAreaHalf, _pLines);
        canvas.drawRect(field.right - goalAreaDepth, centerY - goalAreaHalf, field.right, centerY + goalAreaHalf, _pLines);
        canvas.drawCircle(field.right - penaltySpot, centerY, spotRadius, spot);
        // offsetTo keeps the size and moves the same bounds around the right penalty spot.
        arc.offsetTo(field.right - penaltySpot - circleRadius, centerY - circleRadius);
        // Centred on 180°, the left-pointing side, which faces into the pitch from the right end.
        canvas.drawArc(arc, 180 - arcAngle, 2 * arcAngle, false, _pLines);
        canvas.drawRect(field.right, centerY - goalHalf, field.right + goalDepth, centerY + goalHalf, _pLines);

        // corners
        float cornerRadius = scaleY(CORNER_RADIUS);
        // One square around the origin, later moved so its centre sits on each corner in turn.
        RectF corner = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        corner.offsetTo(field.left - cornerRadius, field.top - cornerRadius);
        // At the top left, 0° to 90° is the lower-right quarter, the one inside the field. Each
        // following corner starts 90° further round to stay inside.
        canvas.drawArc(corner, 0, 90, false, _pLines);
        corner.offsetTo(field.right - cornerRadius, field.top - cornerRadius);
        canvas.drawArc(corner, 90, 90, false, _pLines);
        corner.offsetTo(field.right - cornerRadius, field.bottom - cornerRadius);
        canvas.drawArc(corner, 180, 90, false, _pLines);
        corner.offsetTo(field.left - cornerRadius, field.bottom - cornerRadius);
        canvas.drawArc(corner, 270, 90, false, _pLines);
    }
}
