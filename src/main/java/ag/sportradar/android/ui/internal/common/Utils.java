package ag.sportradar.android.ui.internal.common;

import ag.sportradar.android.ui.components.MatchPitch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Unit conversions and small drawing helpers of the widget.
 */
public final class Utils {

    private Utils() {
    }

    public static int convertSpToPixels(int sp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics()));
    }

    public static int convertDpToPixels(int dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * A size that scales with the pitch: dp units of a pitch getPitchDimenConstant() units wide.
     * For example 30 on a 600px pitch with the constant 300 gives 60px.
     */
    public static int getPitchRelativeDpInPx(int dp, MatchPitch pitch) {
        return Math.round((float) dp * pitch.getPitchWidth() / pitch.getPitchDimenConstant());
    }

    /**
     * The color with its alpha multiplied by factor, e.g. opaque white and 0.5 give alpha 128.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (1px for a drawable without one),
     * so the caller owns (and may recycle) the result. Null gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }
}
