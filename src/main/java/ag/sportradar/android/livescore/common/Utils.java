package ag.sportradar.android.livescore.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Unit conversions and small view helpers.
 */
public class Utils {

    /**
     * @return the dp value in whole pixels for the screen density, e.g. 10 dp at density 1.5 is 15
     */
    public static int convertDpToPixels(int dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * @return the sp value in pixels for the screen density and the user's font scale
     */
    public static float convertSpToPixels(int sp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * @param alpha 0 (transparent) to 255 (opaque)
     */
    public static void setImageViewAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
