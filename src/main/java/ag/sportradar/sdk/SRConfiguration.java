package ag.sportradar.sdk;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configuration of SDK module is done by using this object.
 *
 * You need to set at least {@code appKey}.
 *
 * If time zone is not set manually, then phone's time zone will be used.
 *
 * If language is not explicitly set, then {@code en} will be used.
 */
public class SRConfiguration {

    /**
     * Used both when no language is set and when a given code is not in VALID_LANGUAGES.
     */
    private static final String FALLBACK_LANGUAGE = "en";

    private static final Logger logger = LoggerFactory.getLogger(SRConfiguration.class);

    private static final List<String> VALID_LANGUAGES = Arrays.asList(
            "it","en","de","fr","nlb","tr","hr","sk","sl","no","se",
            "da","es","nl","pl","pt","cs","lv","fi","ru","swo","sws",
            "th","zh","bs","hu","bg","sr","el","ro","et","mk","lt",
            "zht","id","vi","ja","ko","aa","ch","sw","mol","isl","aze",
            "bel","fao","ka","heb","kaz","sqi","hye","ukr","br","srl","me");

    protected String appKey;
    protected TimeZone timezone;
    protected String languageCode;

    /**
     * Instantiates a new Configuration.
     */
    public SRConfiguration() {
        // The default time zone is the device's zone as read once at construction.
        timezone = Calendar.getInstance().getTimeZone();
        languageCode = FALLBACK_LANGUAGE;
    }

    /**
     * Gets app key.
     *
     * @return the app key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Sets app key.
     *
     * @param appKey the app key
     * @return this configuration
     */
    public SRConfiguration setAppKey(String appKey){
        this.appKey = appKey;
        return this;
    }

    /**
     * Gets timezone.
     *
     * @return the timezone
     */
    public TimeZone getTimezone() {
        return timezone;
    }

    /**
     * Sets timezone.
     *
     * @param timezone the timezone
     * @return this configuration
     */
    public SRConfiguration setTimezone(TimeZone timezone) {
        this.timezone = timezone;
        return this;
    }

    /**
     * Gets language code.
     *
     * @return the language code
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets language code.
     *
     * @param languageCode the language code
     * @return this configuration
     */
    public SRConfiguration setLanguageCode(String languageCode) {
        // Region suffixes are dropped, so "pt_BR" and "pt-BR" both become "pt". A code starting
        // with a separator leaves an empty string, which then falls back below. A null code throws
        // here.
        if(languageCode.contains("-") || languageCode.contains("_")) {
            languageCode = languageCode.replace("_", "-");
            languageCode = languageCode.substring(0, languageCode.indexOf("-"));
        }
        // Unlisted codes are logged and replaced by the fallback rather than rejected, so this
        // setter never stores a code outside the list.
        if(!VALID_LANGUAGES.contains(languageCode)) {
            logger.error("Language code '{}' is invalid. Setting language to default '{}'.", languageCode, FALLBACK_LANGUAGE);
            languageCode = FALLBACK_LANGUAGE;
        }
        this.languageCode = languageCode;
        return this;
    }
}
