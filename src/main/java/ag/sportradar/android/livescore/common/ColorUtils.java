package ag.sportradar.android.livescore.common;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /**
     * The overlay colour laid over the base colour by the overlay's alpha; the result keeps the
     * base's alpha. White at 50 % over 0xFF000000 gives 0xFF808080.
     */
    public static int getColorWithOverlay(int baseColor, int overlayColor) {
        float ratio = Color.alpha(overlayColor) / 255f;
        int red = Math.round(Color.red(overlayColor) * ratio + Color.red(baseColor) * (1 - ratio));
        int green = Math.round(Color.green(overlayColor) * ratio + Color.green(baseColor) * (1 - ratio));
        int blue = Math.round(Color.blue(overlayColor) * ratio + Color.blue(baseColor) * (1 - ratio));
        return Color.argb(Color.alpha(baseColor), red, green, blue);
    }

    /**
     * @param alpha 0 (transparent) to 1 (opaque)
     */
    public static int getWhiteWithAlpha(float alpha) {
        return Color.argb(Math.round(alpha * 255), 255, 255, 255);
    }
}
