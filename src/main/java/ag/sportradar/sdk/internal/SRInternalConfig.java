package ag.sportradar.sdk.internal;

import ag.sportradar.sdk.BuildConfig;

/**
 * Internal use
 */
public class SRInternalConfig
{
	public static final int BACKEND_VERSION = 2;
	/**
	 * The build flag picks the staging or production host; both end with the backend version, so
	 * BACKEND_VERSION 2 gives "/v2". The system property sr.backend.url points it elsewhere.
	 */
	public static final String BACKEND_URL = System.getProperty("sr.backend.url") != null ? System.getProperty("sr.backend.url") : !BuildConfig.SAPI_STAGING ? ("https://mobileapi.sdk-vendor.example/v" + BACKEND_VERSION) : ("https://staging.sdk-vendor.example/v" + BACKEND_VERSION);

	public static final String DEFAULT_FEED_URL = "http://ls.feed-vendor.example";
	/**
	 * The feed host fills the first slot, followed by three more path values.
	 */
	public static final String FEED_URL_FORMAT = "%s/ls/feeds/?/%s/%s/%s/gismo/";
	public static final String PLAYER_IMAGE_URL_FORMAT = "%s/ls/players";
	public static final String JERSEYS_URL_FORMAT = "%s/ls/jerseys";
	public static final String CREST_URL_FORMAT = "%s/ls/crest";
}
