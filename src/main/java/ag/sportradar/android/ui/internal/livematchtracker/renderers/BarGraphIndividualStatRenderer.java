/*
 * Draws a two-bar graph between the team value labels placed by the base class: the left bar in
 * team 1's paint and the right bar in team 2's, both standing on a shared bottom line. Bar heights
 * are the values scaled against the larger of the two, so the larger bar fills the graph height
 * and neither bar falls below a minimum. All sizes are recomputed from the pitch on every render.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.common.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

public class BarGraphIndividualStatRenderer extends BaseIndividualStatRenderer {

    private float barGraphWidth;
    private float barGraphHeight;
    private float barBottomLineHeight;
    private float barMinimumHeight;
    private float barWidth;
    private float barHorizontalMargin;

    private RectF barRectF = new RectF();
    private Paint barBottomLinePaint;

    public BarGraphIndividualStatRenderer(MatchPitch pitch) {
        super(pitch);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        barBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBottomLinePaint.setColor(ContextCompat.getColor(context, R.color.lmtTextBackgroundColorNoAlpha));
    }


    @Override
    protected void calculateRelativeFontSizes() {
        super.calculateRelativeFontSizes();

        // Dimensions are dp scaled to the pitch, recomputed on each render through the base
        // renderAt.
        barGraphWidth = Utils.getPitchRelativeDpInPx(56, pitch);
        barGraphHeight = Utils.getPitchRelativeDpInPx(36, pitch);
        barBottomLineHeight = Utils.getPitchRelativeDpInPx(2, pitch);
        barMinimumHeight = Utils.getPitchRelativeDpInPx(2, pitch);
        barWidth = Utils.getPitchRelativeDpInPx(11, pitch);
        barHorizontalMargin = Utils.getPitchRelativeDpInPx(3, pitch);
    }

    @Override
    public boolean renderAt(Canvas canvas, RectF region) {

        // Stops early when the base reports missing data, canvas or region.
        boolean canRender = super.renderAt(canvas, region);
        if (!canRender) {
            return false;
        }

        float value1f = 0;
        float value2f = 0;

        // Heights are relative: with value1 3 and value2 6, the fractions are 0.5 and 1.
        float maxValue = Math.max(data.value1, data.value2);

        // When both values are zero, both fractions stay 0 and each bar is drawn at the minimum
        // height only.
        if (maxValue > 0) {
            value1f = data.value1 / maxValue;
            value2f = data.value2 / maxValue;
        }

        // The usable height excludes the bottom line and the minimum: with 36, 2 and 2, a fraction
        // of 0.5 gives 32 × 0.5 + 2 = 18.
        float value1h = ((barGraphHeight - barBottomLineHeight - barMinimumHeight) * value1f) + barMinimumHeight;
        float value2h = ((barGraphHeight - barBottomLineHeight - barMinimumHeight) * value2f) + barMinimumHeight;

        // Top edge of the bottom line, which sits at the bottom of a graph centered vertically in
        // the region.
        float bottomLineTop = (region.centerY() + (barGraphHeight / 2)) - barBottomLineHeight;

        // left bar
        barRectF.set(region.centerX() - (barWidth + barHorizontalMargin),
                bottomLineTop - value1h,
                region.centerX() - barHorizontalMargin,
                bottomLineTop + barBottomLineHeight);
        // Each bar extends down through the bottom line, and the gap between the two bars is twice
        // barHorizontalMargin.
        canvas.drawRoundRect(barRectF, barBottomLineHeight, barBottomLineHeight, pitch.getTeam1Paint());

        // right bar
        barRectF.set(region.centerX() + barHorizontalMargin,
                bottomLineTop - value2h,
                region.centerX() + (barWidth + barHorizontalMargin),
                bottomLineTop + barBottomLineHeight);
        canvas.drawRoundRect(barRectF, barBottomLineHeight, barBottomLineHeight, pitch.getTeam2Paint());

        // bottom line
        canvas.drawRect(region.centerX() - (barGraphWidth / 2),
                bottomLineTop,
                (region.centerX()) + (barGraphWidth / 2),
                (region.centerY() + (barGraphHeight / 2)),
                barBottomLinePaint);


        return true;
    }
}
