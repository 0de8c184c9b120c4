/*
 * Provides the shared layout for a stat box. init builds the two text paints, setData supplies the
 * stat, and renderAt recomputes pitch-relative sizes on every call before drawing the values and
 * title, leaving the centre for a subclass's graph. init must come before renderAt, because the
 * sizing step sets text sizes on the paints before any null check.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.common.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

/**
 * Base class for individual stat renderers.
 * The value of each team is drawn left and right of the graph, the title below it.
 */
public abstract class BaseIndividualStatRenderer {
    protected MatchPitch pitch;
    protected DisplayMetrics displayMetrics;

    private Paint namePaint;
    private Paint valuePaint;

    /**
     * Subclasses read this directly for the raw values. When it is null, renderAt draws nothing
     * and returns false.
     */
    protected StatisticData data;

    // width of the graph between the two values.
    private float graphWidth;
    /**
     * Width of each value's column, with the value text centered in it beside the graph.
     */
    private float valueWidth;
    /**
     * Height of a digit in the value paint, used to center the value text vertically in the
     * region.
     */
    private float valueTextHeight;
    private float nameTextPaddingBottom;

    public BaseIndividualStatRenderer(MatchPitch pitch) {
        this.pitch = pitch;
    }

    public void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();

        namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setColor(ContextCompat.getColor(context, R.color.lmtTextColor));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.lmtTextColor));
    }

    public StatisticData getData() {
        return data;
    }

    public void setData(StatisticData data) {
        this.data = data;
    }

    /**
     * Runs on every renderAt, so a change in pitch size or text sizes takes effect on the next
     * frame. Subclasses extend it with their own dimensions.
     */
    protected void calculateRelativeFontSizes() {
        graphWidth = Utils.getPitchRelativeDpInPx(76, pitch);
        valueWidth = Utils.getPitchRelativeDpInPx(53, pitch);
        nameTextPaddingBottom = Utils.getPitchRelativeDpInPx(5, pitch);

        namePaint.setTextSize(pitch.getTextSizes().mediumTextSize);
        valuePaint.setTextSize(pitch.getTextSizes().veryLargeTextSize);

        Rect textBounds = new Rect();
        // Measures "0" rather than each value, so every value shares one baseline whatever its
        // digits.
        valuePaint.getTextBounds("0", 0, 1, textBounds);
        valueTextHeight = textBounds.height();
    }

    /**
     * Renders this stat box.
     *
     * @param canvas Canvas to render the stat box to.
     * @param region Region where the stat box should be rendered.
     * @return true if the stat box was properly rendered, otherwise false.
     */
    public boolean renderAt(Canvas canvas, RectF region) {
        // Runs before the null check and uses the paints, so init is needed even when data is
        // null.
        calculateRelativeFontSizes();

        if (data == null || canvas == null || region == null) {
            return false;
        }

        // values
        if (data.displayValue1 != null) {
            // Example: a graph width of 76 and a value width of 53 put the left value's center 38
            // + 26.5 = 64.5 left of the region center, scaled to the pitch.
            float centerLeftValue = region.centerX() - ((graphWidth / 2) + (valueWidth / 2));
            // The baseline sits half a digit below the center line, so the digits appear
            // vertically centered.
            canvas.drawText(data.displayValue1, centerLeftValue, region.centerY() + (valueTextHeight / 2), valuePaint);
        }

        if (data.displayValue2 != null) {
            float centerRightValue = region.centerX() + ((graphWidth / 2) + (valueWidth / 2));
            canvas.drawText(data.displayValue2, centerRightValue, region.centerY() + (valueTextHeight / 2), valuePaint);
        }

        // draw name
        if (data.title != null) {
            // The title is centered horizontally, with its baseline nameTextPaddingBottom above
            // the region bottom.
            canvas.drawText(data.title, region.centerX(), region.bottom - nameTextPaddingBottom, namePaint);
        }

        // Returns true whenever data, canvas and region exist, even when no text was drawn because
        // the strings are null.
        return true;
    }

    public static class StatisticData {
        public String title;
        /**
         * Raw numbers for scaling a graph. The display strings are drawn as given and need not
         * match them.
         */
        public int value1;
        public int value2;
        public String displayValue1;
        public String displayValue2;
    }

    public enum StatRendererType {
        UNKNOWN,
        BAR_GRAPH,
        PIE_CHART,
    }
}
