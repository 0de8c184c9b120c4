package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.R;
import ag.sportradar.sdk.SRConfiguration;

import java.util.Locale;

/**
 * The livescore app: the SDK configuration with the app key and the device's language, crash
 * reports and usage analytics on (Fabric), no Mixpanel, the logo on the splash.
 * <p>
 * The app key is the string resource sr_app_key unless the system property sr.app.key names
 * another.
 */
public class LivescoreApplication extends SRLivescore {

    public static final String APP_KEY_PROPERTY = "sr.app.key";

    @Override
    protected boolean isCrashlyticsEnabled() {
        return true;
    }

    @Override
    protected boolean isMopubEnabled() {
        return false;
    }

    @Override
    protected String getMixpanelToken() {
        return null;
    }

    @Override
    protected Locale loadDefaultLocale() {
        return Locale.getDefault();
    }

    @Override
    public int getSplashScreen() {
        return -1;
    }

    @Override
    public SRConfiguration getSRSDKConfiguration() {
        return new SRConfiguration()
                .setAppKey(System.getProperty(APP_KEY_PROPERTY, getString(R.string.sr_app_key)))
                .setLanguageCode(getDefaultLocale().getLanguage());
    }

    @Override
    public String getYouTubeAPIKey() {
        return null;
    }
}
