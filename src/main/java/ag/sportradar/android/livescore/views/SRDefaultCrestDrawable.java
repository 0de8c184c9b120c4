/*
 * Draws a placeholder crest: the constructor cuts the abbreviation to at most three upper-case
 * letters and picks one of two paint styles, and draw sizes the circle and its text to the present
 * bounds, so one drawable scales to any view while reporting a fixed intrinsic size. The alpha and
 * colour filter setters act on both paints and redraw.
 */
package ag.sportradar.android.livescore.views;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * Crest drawn for a team or player that has no image: the abbreviation (its first three letters)
 * in a circle. Without a text colour the circle is filled with the neutral colour and the text is
 * in the background colour; with one, the circle is outlined and the text takes that colour.
 */
public class SRDefaultCrestDrawable extends Drawable {

    private static final int SIZE_DP = 40;

    private final String text;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final Rect textBounds = new Rect();

    public SRDefaultCrestDrawable(Context context, String abbr) {
        this(context, abbr, 0);
    }

    public SRDefaultCrestDrawable(Context context, String abbr, @ColorRes int textColorRes) {
        String value = abbr != null ? abbr.trim().toUpperCase() : "";
        // Trimmed and upper-cased first, so " arsenal" becomes "ARS"; a null abbreviation leaves
        // an empty text and only the circle is drawn.
        text = value.length() > 3 ? value.substring(0, 3) : value;
        size = Utils.convertDpToPixels(SIZE_DP, context.getResources());

        // A colour resource of 0 means none was given, which is what the two-argument constructor
        // passes.
        if (textColorRes == 0) {
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(ContextCompat.getColor(context, R.color.app_neutral));
            textPaint.setColor(ContextCompat.getColor(context, R.color.app_bg));
        } else {
            int color = ContextCompat.getColor(context, textColorRes);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(Utils.convertDpToPixels(1, context.getResources()));
            circlePaint.setColor(color);
            textPaint.setColor(color);
        }
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke width is taken off so an outlined circle stays inside the bounds; it stays 0
        // for the filled style, since only the outlined branch sets it. With 80 px bounds and a 2
        // px stroke the radius is 38.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - circlePaint.getStrokeWidth();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);

        // Text size follows the radius (38 gives 26.6), so the letters scale with the crest.
        textPaint.setTextSize(radius * 0.7f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The text bounds are measured from the baseline, so moving the baseline down by their
        // centre puts the middle of the glyphs, not the baseline, on the circle's centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Translucent because the corners outside the circle stay transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
