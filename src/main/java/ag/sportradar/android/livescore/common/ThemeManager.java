package ag.sportradar.android.livescore.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the colour themes (style res. ids) that screens put on for a while, by name, for example
 * the match details colours; a screen removes its theme when it closes. Started by the
 * application.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private final Map<String, Integer> themes = new HashMap<>();

    private ThemeManager() {
    }

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new ThemeManager();
        }
    }

    public static synchronized ThemeManager getInstance() {
        return instance;
    }

    public synchronized void removeTheme(String name) {
        themes.remove(name);
    }
}
