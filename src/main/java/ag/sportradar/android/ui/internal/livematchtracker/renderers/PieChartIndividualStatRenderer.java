/*
 * Draws a two-team statistic as a pie chart after the base individual-stat renderer has accepted
 * the target rectangle. renderAt needs the paint from init and the rect and offset set in
 * calculateRelativeFontSizes. Both arcs start at the top, and the smaller slice is nudged up and
 * outward so it stands apart.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.common.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PieChartIndividualStatRenderer extends BaseIndividualStatRenderer {
    private float pieChartCenterOffset;
    private Paint pieChartPaint;
    private RectF pieChartRectF;

    public PieChartIndividualStatRenderer(MatchPitch pitch) {
        super(pitch);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        pieChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void calculateRelativeFontSizes() {
        super.calculateRelativeFontSizes();
        pieChartCenterOffset = Utils.getPitchRelativeDpInPx(2, pitch);

        int pieChartRadiusMax = Utils.getPitchRelativeDpInPx(56, pitch);
        // The rect is a square of 56 relative dp per side, shared by both arcs.
        pieChartRectF = new RectF(0, 0, pieChartRadiusMax, pieChartRadiusMax);
    }

    @Override
    public boolean renderAt(Canvas canvas, RectF destinationRect) {
        final boolean canRender = super.renderAt(canvas, destinationRect);
        // If the base renderer reports it cannot render, no arcs are drawn and false is passed on.
        if (!canRender) {
            return false;
        }
        // These are fractions from 0 to 1. For example, 3 and 1 give 0.75 and
        // 0.25, which become 270° and 90°. A sum of 0 leaves both at 0, so both arcs have zero
        // sweep.
        float team1Share = 0f;
        float team2Share = 0f;
        float sum = data.value1 + data.value2;

        if (sum > 0) {
            team1Share = data.value1 / sum;
            team2Share = data.value2 / sum;
        }

        // Re-centre before each arc, because the offsets below move the shared rect and would
        // otherwise add up across arcs and frames.
        offsetRectFtoCenter(pieChartRectF, destinationRect.centerX(), destinationRect.centerY());
        // Example: values 1 and 3 give 0.25 < 0.75, so team 1's slice moves up and left by the
        // offset; equal shares move each slice half the offset apart sideways.
        if (team1Share < team2Share) {
            pieChartRectF.offset(-pieChartCenterOffset, -pieChartCenterOffset);
        } else if (team1Share == team2Share) {
            pieChartRectF.offset(-pieChartCenterOffset / 2, 0);
        }
        pieChartPaint.setColor(pitch.getTeam1Paint().getColor());
        // A negative sweep from 270° (twelve o'clock) runs counter-clockwise, placing team 1 on
        // the left.
        canvas.drawArc(pieChartRectF, 270f, -1 * team1Share * 360f, true, pieChartPaint);

        offsetRectFtoCenter(pieChartRectF, destinationRect.centerX(), destinationRect.centerY());
        if (team2Share < team1Share) {
            pieChartRectF.offset(pieChartCenterOffset, -pieChartCenterOffset);
        } else if (team1Share == team2Share) {
            pieChartRectF.offset(pieChartCenterOffset / 2, 0);
        }
        pieChartPaint.setColor(pitch.getTeam2Paint().getColor());
        // A positive sweep runs clockwise from the top, so team 2 fills the right side.
        canvas.drawArc(pieChartRectF, 270f, team2Share * 360f, true, pieChartPaint);

        return true;
    }

    private void offsetRectFtoCenter(RectF rectF, float x, float y) {
        rectF.offsetTo(x - rectF.width() / 2, y - rectF.height() / 2);
    }
}
