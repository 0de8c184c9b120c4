package ag.sportradar.android.livescore.base.config;

import org.json.JSONObject;

/**
 * Settings for SRLivescoreApp
 */
public class SRLivescoreSettings {

    /**
     * Created on the first getInstance call. All values stay at their field defaults until setup
     * is called.
     */
    private static SRLivescoreSettings instance = null;

    /**
     * Default kept when the config lacks this key or holds something optInt cannot read as an
     * integer.
     */
    private int mopubAdDisplayTime = 30000;
    private int mopubAdHideTime = 30000;
    private String mopubBannerMatchList;
    private String mopubBannerMatchDetailsFullscreen;
    private String mopubBannerMatchDetailsNativeAd;
    private String mopubBannerMatchDetailsNativeImpressionsAd;

    private String doubleClickPubBannerMatchList;
    private String doubleClickPubBannerMatchDetails;
    private String doubleClickPubBannerTeamDetails;

    private String matchShareUrl;
    private String imprintURL;

    private boolean prematchOddsEnabled = false;
    /**
     * These two start empty rather than null. The other string settings stay null until
     * configured.
     */
    private String prematchOddsDeeplinkURL = "";
    private String prematchOddsDeeplink = "";

    private boolean showCrests = true;
    /**
     * Opaque black as an ARGB color int. setup never changes it.
     */
    private int defaultCrestsColor = 0xFF000000;
    private boolean hideCountry = false;

    private boolean feedSorting = false;

    /**
     * Singleton
     */
    protected SRLivescoreSettings() {
    }

    /**
     * Get {@link SRLivescoreSettings} singleton instance
     *
     * @return singleton ref
     */
    public static SRLivescoreSettings getInstance() {
        if (instance == null) {
            instance = new SRLivescoreSettings();
        }
        return instance;
    }

    /**
     * Setup values from JSONObject
     *
     * @param jsonSettings JSONObject to set values from
     */
    public void setup(JSONObject jsonSettings) {

        // Only keys present in the JSON overwrite a field, and a missing key keeps the current
        // value. Repeated calls therefore merge, with later calls winning. A null object changes
        // nothing.
        if (jsonSettings != null) {

            if (jsonSettings.has("mopub_ad_display_time")) {
                mopubAdDisplayTime = jsonSettings.optInt("mopub_ad_display_time", mopubAdDisplayTime);
            }
            if (jsonSettings.has("mopub_ad_hide_time")) {
                mopubAdHideTime = jsonSettings.optInt("mopub_ad_hide_time", mopubAdHideTime);
            }
            if (jsonSettings.has("mopub_match_list")) {
                mopubBannerMatchList = jsonSettings.optString("mopub_match_list", mopubBannerMatchList);
            }
            if (jsonSettings.has("mopub_match_details_fullscreen")) {
                mopubBannerMatchDetailsFullscreen = jsonSettings.optString("mopub_match_details_fullscreen", mopubBannerMatchDetailsFullscreen);
            }
            // The config must use this exact key spelling, or the native ad id stays unset.
            if (jsonSettings.has("mopu_match_details_native")) {
                mopubBannerMatchDetailsNativeAd = jsonSettings.optString("mopu_match_details_native", mopubBannerMatchDetailsNativeAd);
            }
            if (jsonSettings.has("mopub_match_details_native_impressions")) {
                mopubBannerMatchDetailsNativeImpressionsAd = jsonSettings.optString("mopub_match_details_native_impressions", mopubBannerMatchDetailsNativeImpressionsAd);
            }

            if (jsonSettings.has("doubleClickPubBannerMatchList")) {
                // The three DoubleClick fields are read only when their own key exists. A missing
                // key leaves them unchanged (null by default), so the MoPub id passed as fallback
                // does not fill them in that case.
                doubleClickPubBannerMatchList = jsonSettings.optString("doubleClickPubBannerMatchList", mopubBannerMatchList);
            }
            if (jsonSettings.has("doubleClickPubBannerMatchDetails")) {
                doubleClickPubBannerMatchDetails = jsonSettings.optString("doubleClickPubBannerMatchDetails", mopubBannerMatchDetailsFullscreen);
            }
            if (jsonSettings.has("doubleClickPubBannerTeamDetails")) {
                doubleClickPubBannerTeamDetails = jsonSettings.optString("doubleClickPubBannerTeamDetails", mopubBannerMatchDetailsNativeAd);
            }

            if (jsonSettings.has("match_share_url")) {
                matchShareUrl = jsonSettings.optString("match_share_url", matchShareUrl);
            }
            if (jsonSettings.has("url_imprint")) {
                imprintURL = jsonSettings.optString("url_imprint", imprintURL);
            }
            if (jsonSettings.has("prematch_odds_enabled")) {
                // optBoolean accepts a boolean or the strings "true" and "false". Any other value
                // keeps the current setting.
                prematchOddsEnabled = jsonSettings.optBoolean("prematch_odds_enabled", prematchOddsEnabled);
            }
            if (jsonSettings.has("prematch_odds_deeplink_url")) {
                prematchOddsDeeplinkURL = jsonSettings.optString("prematch_odds_deeplink_url", prematchOddsDeeplinkURL);
            }
            if (jsonSettings.has("prematch_odds_deeplink")) {
                prematchOddsDeeplink = jsonSettings.optString("prematch_odds_deeplink", prematchOddsDeeplink);
            }

            if (jsonSettings.has("crests_enabled")) {
                showCrests = jsonSettings.optBoolean("crests_enabled", showCrests);
            }
            if (jsonSettings.has("tournament_hide_country")) {
                hideCountry = jsonSettings.optBoolean("tournament_hide_country", hideCountry);
            }
            // The key is camelCase here, unlike most of the snake_case keys above.
            if (jsonSettings.has("feedSorting")) {
                feedSorting = jsonSettings.optBoolean("feedSorting", feedSorting);
            }
        }
    }

    /**
     * For how long to show Mopub ad
     *
     * @return display ad time
     */
    public int getAdDisplayTime() {
        return mopubAdDisplayTime;
    }

    /**
     * For how long to keep ad hidden after displaying it
     *
     * @return hide ad time
     */
    public int getAdHideTime() {
        return mopubAdHideTime;
    }

    /**
     * Get Mopub id for Match list ad
     *
     * @return AdId
     */
    public String getMopubBannerMatchList() {
        return mopubBannerMatchList;
    }

    /**
     * get id for Match details full screen ad
     *
     * @return AdId
     */
    public String getMopubBannerMatchDetailsFullscreen() {
        return mopubBannerMatchDetailsFullscreen;
    }

    /**
     * get id for Match details native ad
     *
     * @return AdId
     */
    public String getMopubBannerMatchDetailsNativeAd() {
        return mopubBannerMatchDetailsNativeAd;
    }

    /**
     * get id for Match details native impressions ad
     *
     * @return AdId
     */
    public String getMopubBannerMatchDetailsNativeImpressionsAd() {
        return mopubBannerMatchDetailsNativeImpressionsAd;
    }

    /**
     * Get URL for Match sharing
     *
     * @return share url
     */
    public String getMatchShareUrl() {
        return matchShareUrl;
    }

    /**
     * Link for imprint page
     *
     * @return imprint url
     */
    public String getImprintURL() {
        return imprintURL;
    }

    /**
     * Whether or not crests should be shown
     *
     * @return true if crests should be shown
     */
    public boolean canShowCrests() {
        return showCrests;
    }

    /**
     * Default color for crests
     *
     * @return color for crests
     */
    public int getDefaultCrestsColor() {
        return defaultCrestsColor;
    }

    /**
     * @return true if prematch odds are enabled
     */
    public boolean arePrematchOddsEnabled() {
        return prematchOddsEnabled;
    }

    /**
     * @return bookmaker deeplink url
     * @deprecated
     */
    @Deprecated
    public String getPrematchOddsDeeplinkURL() {
        return prematchOddsDeeplinkURL;
    }

    public String getPrematchOddsDeeplink() {
        return prematchOddsDeeplink;
    }

    /**
     * Should hide country of tournaments
     *
     * @return true if country should be hidden
     */
    public boolean isHideCountry() {
        return hideCountry;
    }

    /**
     * get DoubleClick id for match list banner
     *
     * @return AdId
     */
    public String getDoubleClickPubBannerMatchList() {
        return doubleClickPubBannerMatchList;
    }

    /**
     * get DoubleClick id for match details banner
     *
     * @return AdId
     */
    public String getDoubleClickPubBannerMatchDetails() {
        return doubleClickPubBannerMatchDetails;
    }

    /**
     * get DoubleClick id for team details banner
     *
     * @return AdId
     */
    public String getDoubleClickPubBannerTeamDetails() {
        return doubleClickPubBannerTeamDetails;
    }

    /**
     * Whether the feed's sorting is to be used
     *
     * @return true if feed sorting is enabled
     */
    public boolean useFeedSorting() {
        return feedSorting;
    }
}
