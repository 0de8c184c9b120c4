package ag.sportradar.android.livescore.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's fonts. By default the regular font is the system sans serif and the medium font its
 * medium weight; an app can name font files in its assets instead with a {@link FontConfig}.
 */
public class FontManager {

    public enum Font {
        RegularFont, MediumFont
    }

    /**
     * Asset paths of the font files, by font; a font without a path keeps the system font.
     */
    public static class FontConfig {
        private final Map<Font, String> paths = new EnumMap<>(Font.class);

        public FontConfig(String regularFontPath, String mediumFontPath) {
            paths.put(Font.RegularFont, regularFontPath);
            paths.put(Font.MediumFont, mediumFontPath);
        }
    }

    private static FontConfig fontConfig;
    private static final Map<Font, Typeface> typefaces = new EnumMap<>(Font.class);

    public static synchronized void setFontConfig(FontConfig config) {
        fontConfig = config;
        typefaces.clear();
    }

    public static synchronized Typeface getFont(Context context, Font font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            String path = fontConfig != null ? fontConfig.paths.get(font) : null;
            if (path != null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } else if (font == Font.MediumFont) {
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            }
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    public static void setFont(TextView textView, Font font) {
        textView.setTypeface(getFont(textView.getContext(), font));
    }
}
