package ag.sportradar.sdk.internal.common;

import ag.sportradar.sdk.internal.SRInternalConfig;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;

import java.util.Date;
import java.util.TimeZone;

/**
 * The started SDK's configuration, the feed addresses built from it, and the server's clock.
 */
public final class SRConfigManager {

	private static SRConfigManager instance;

	private final SRExtConfiguration configuration;
	/**
	 * Server time minus device time, in ms.
	 */
	private volatile long serverTimeOffset = 0;

	private SRConfigManager(SRExtConfiguration configuration) {
		this.configuration = configuration;
	}

	public static void setup(SRExtConfiguration configuration) {
		instance = new SRConfigManager(configuration);
	}

	public static SRConfigManager getInstance() {
		return instance;
	}

	public SRExtConfiguration getConfiguration() {
		return configuration;
	}

	public void setServerTime(long epochSeconds) {
		serverTimeOffset = epochSeconds * 1000L - System.currentTimeMillis();
	}

	public Date getAccurateTime() {
		return new Date(System.currentTimeMillis() + serverTimeOffset);
	}

	public String getFeedBaseUrl() {
		return getFeedBaseUrl(configuration.getTimezone());
	}

	public String getTimezoneIndependentFeedBaseUrl() {
		return getFeedBaseUrl(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The feed host, then the client id, the language and the time zone (with ':' for '/').
	 */
	private String getFeedBaseUrl(TimeZone timeZone) {
		String host = configuration.getFeedUrl() != null ? configuration.getFeedUrl() : SRInternalConfig.DEFAULT_FEED_URL;
		return String.format(SRInternalConfig.FEED_URL_FORMAT, host, configuration.getClientId(),
				configuration.getLanguageCode(), timeZone.getID().replace('/', ':'));
	}
}
