package ag.sportradar.android.livescore.base.config;

import java.util.Locale;

/**
 * App-wide settings chosen on the device; for now the locale of dates and times. The application
 * sets it at start, before any screen formats a date.
 */
public class Configuration {

    private static Configuration instance;

    private Locale locale;

    private Configuration() {
    }

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /**
     * @return the locale set, or the device's while none is set
     */
    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
