/*
 * Registers this installation with the backend and loads its feed settings into a shared
 * SRExtConfiguration, holding the result in one process-wide instance that init replaces on each
 * call. The constructor runs everything synchronously. It reads the stored id and tokens through
 * the bridge provider and posts an init request, whose response may rewrite the stored id and
 * access token. It then fetches settings, which fill the configuration and are written back to the
 * bridge when they differ. If init fails with anything but a 403 and a client id and service id
 * were stored earlier, those stored values are loaded instead and the manager still counts as
 * initialized.
 */
package ag.sportradar.sdk.internal.backend;

import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.internal.SRInternalConfig;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.requests.SRBackendJSONObjectRequest;
import ag.sportradar.sdk.internal.requests.SRBackendRequest;
import ag.sportradar.sdk.responses.SRJSONObjectResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SRBackendManager
{
	private final static Logger logger = LoggerFactory.getLogger(SRBackendManager.class);
	private final BridgeProvider bridgeProvider;
	private final SRExtConfiguration config;

	/**
	 * Set by init and returned by getInstance; it stays null until init has run.
	 */
	private static SRBackendManager instance;

	/**
	 * Start as the values stored through the bridge and may be replaced by the init response;
	 * deviceToken is only ever cleared in memory here, never written back.
	 */
	private String installationId;
	private String accessToken;
	private String deviceToken;
	/**
	 * The applicationSettings object of the settings response, or null when that response lacks
	 * it.
	 */
	private JSONObject applicationSettings;

	/**
	 * True after a successful init response, or after the fallback to stored settings.
	 */
	private boolean initialized;

	private SRBackendManager(SRExtConfiguration config, BridgeProvider bridgeProvider) {
		this.config = config;
		this.bridgeProvider = bridgeProvider;
		initialize();
	}

	/**
	 * The manager contacts the backend before this returns, and the new instance replaces any
	 * earlier one even when it failed to initialize; the return value tells whether it did.
	 */
	public static boolean init(SRExtConfiguration config, BridgeProvider bridgeProvider) {
		instance = new SRBackendManager(config, bridgeProvider);
		return instance.isInitialized();
	}

	public SRExtConfiguration.Filter getFilter() {
		return config.getFilter();
	}

	public static SRBackendManager getInstance() {
		return instance;
	}

	private void initialize()
	{
		loadInstallationSettings();

		// A stored id decides both body and headers: a first run sends neither installationId nor
		// Authorization.
		final boolean hasInstallationId = installationId != null;

		String urlPath = "/installations/init";

		JSONObject params = new JSONObject();
		try {
			if(hasInstallationId)
				params.put("installationId", installationId);
			params.put("installationType", "android");
			params.put("lang", config.getLanguageCode());
			params.put("version", SRInternalConfig.BACKEND_VERSION);
		}
		catch (JSONException e) {
			logger.error("Error while building JSON object. Details: {}");
		}

		Map<String, String> headers = new HashMap<>();
		headers.put("X-Api-Key", config.getAppKey());
		if(hasInstallationId)
			headers.put("Authorization", accessToken);

		// The backend request is assumed to call parseResponse with the response body; the
		// requestResponse it sets is what networkCall.get returns below.
		SRBackendRequest<SROperationResponse, JSONObject> request = new SRBackendRequest<SROperationResponse, JSONObject>(urlPath, SRBackendRequest.Method.Post, headers, params, JSONObject.class) {
			@Override
			public void parseResponse(JSONObject object) {

				boolean changed = false;

				// A stored device token survives only when the backend echoes the same value as
				// installationToken; otherwise it is dropped from memory.
				if (hasInstallationId && deviceToken != null) {
					String retrievedToken = object.optString("installationToken");
					if (retrievedToken == null || !retrievedToken.equals(deviceToken)) {
						logger.debug("Device token invalided or expired. Resetting local token.");
						deviceToken = null;
					}
				}

				// Absent keys compare as empty strings. Example: stored id "a1" and token "t1",
				// response id "a1" and token "t2", so changed is true and both values are
				// rewritten and stored. On a first run the values are always stored.
				changed = (
								!object.optString("installationId", "").equals(installationId) ||
								!object.optString("accessToken", "").equals(accessToken) ||
								!hasInstallationId
				);

				if (changed) {
					installationId = object.optString("installationId");
					accessToken = object.optString("accessToken");

					bridgeProvider.putString("installationId", installationId);
					bridgeProvider.putString("accessToken", accessToken);
				}

				logger.debug("Initialization with backend was successful.");

				// Settings are fetched inside response parsing, so they are in place before init
				// reports success.
				fetchSettings();

				requestResponse = new SROperationResponse(true);
			}
		};

		// get blocks until the request finishes; an exception leaves initialized false, which
		// leads to the fallback check below.
		SRNetworkCall<SROperationResponse> networkCall = new SRNetworkCall<>(request);
		try {
			SROperationResponse response = networkCall.get();
			initialized = response.isSuccessful();
		}
		catch (Exception e) {
			logger.error("Error making request to backend. ", e);
		}

		// Fall back to locally stored settings when the backend is unreachable (but not on 403)
		if (!initialized && networkCall.getHttpResponseCode() != 403 && bridgeProvider.getString("clientId", null) != null && bridgeProvider.getString("serviceId", null) != null) {
			// The fallback reads the same keys fetchSettings writes. playerImagesEnabled defaults
			// to false, and a stored non-empty URL format turns images on anyway.
			config.setFeedUrl(bridgeProvider.getString("feedUrl", null));
			config.setClientId(bridgeProvider.getString("clientId", null));
			config.setConfigId(bridgeProvider.getString("configId", null));
			config.setServiceId(bridgeProvider.getString("serviceId", null));
			config.setGcmSender(bridgeProvider.getString("gcmSender", null));
			config.setPlayerImagesEnabled(Boolean.valueOf(bridgeProvider.getString("playerImagesEnabled", "false")));
			String urlFormat = bridgeProvider.getString("playerImagesUrlFormat", null);
			if (urlFormat != null && !urlFormat.isEmpty())
				config.setPlayerImagesEnabledWithUrlFormat(urlFormat);
			String bookmakerId = bridgeProvider.getString("preMatchOddsBookmaker", null);
			if (bookmakerId != null && !bookmakerId.isEmpty())
				config.setPreMatchOddsBookmaker(bookmakerId);
			// A stored filter that is not a JSON array is ignored, so the filter keeps its current
			// value, null on this path.
			try
			{
				String filter = bridgeProvider.getString("filter", null);
				if (filter != null)
					config.buildFilter(new JSONArray(filter));
			} catch (JSONException e)
			{
			}
			initialized = true;
		}
	}

    /**
     * Loads the stored installation id, access token and device token.
     */
    private boolean loadInstallationSettings()
    {
		installationId = bridgeProvider.getString("installationId", null);
		accessToken = bridgeProvider.getString("accessToken", null);
		deviceToken = bridgeProvider.getString("deviceToken", null);

        boolean success = installationId != null;

		if(success)
			logger.debug("Local backend settings successfully loaded.");

        return success;
    }

    /**
     * Copies the settings response into the configuration. A key missing from the response sets
     * its field to null, except playerImagesEnabled, which falls back to false.
     */
    private void parseSettings(JSONObject settings)
	{
		config.setFeedUrl(settings.optString("feedUrl", null));
		config.setClientId(settings.optString("feedClientId", null));
		config.setConfigId(settings.optString("feedConfigId", null));
		config.setServiceId(settings.optString("feedServiceId", null));
		config.setGcmSender(settings.optString("gcmProjectNumber", null));
		config.setPlayerImagesEnabled(Boolean.valueOf(settings.optString("playerImagesEnabled", "false")));
		String urlFormat = settings.optString("playerImagesUrlFormat", null);
		if (urlFormat != null && !urlFormat.isEmpty())
			config.setPlayerImagesEnabledWithUrlFormat(urlFormat);
		// Without a default, optString gives "" for a missing bookmakerId, so the empty check
		// leaves the earlier bookmaker untouched.
		String bookmakerId = settings.optString("bookmakerId");
		if (bookmakerId != null && !bookmakerId.isEmpty())
			config.setPreMatchOddsBookmaker(bookmakerId);
		applicationSettings = settings.optJSONObject("applicationSettings");

		// Default ids when the backend provides none
		if (config.getClientId() == null) {
			// Fallback ids so the feed still gets a client id and a service id when the backend
			// sends none.
			config.setClientId("api");
		}
		if (config.getServiceId() == null) {
			config.setServiceId("1");
		}

		String filterString;
		// The filter is rebuilt only when the key is present. A value that does not parse as a
		// JSON array throws here, is swallowed, and keeps the previous filter.
		if (settings.has("filter")) {
			filterString = settings.optString("filter");
			try {
				config.buildFilter(new JSONArray(filterString));
			} catch (Exception e) {}
		}
	}

    /**
     * Loads settings with the current access token and applies them through parseSettings. When
     * any value differs from the stored copy, it writes the set back through the bridge so a later
     * failed init can fall back to it.
     */
    private void fetchSettings()
    {
		String urlPath = "/installations/settings";

		Map<String, String> headers = new HashMap<>();
		headers.put("X-Api-Key", config.getAppKey());
		headers.put("Authorization", accessToken);

		SRBackendJSONObjectRequest request = new SRBackendJSONObjectRequest(urlPath, SRBackendRequest.Method.Get, headers);

		SRNetworkCall<SRJSONObjectResponse> networkCall = new SRNetworkCall<>(request);
		SRJSONObjectResponse response = networkCall.get();

		JSONObject parsedResponse = response.jsonObject;

		// optString gives "" for a missing filter, so filterString is never null and compares as
		// an empty string below.
		String filterString = parsedResponse.optString("filter");

		parseSettings(parsedResponse);

		// Only a positive bompClientId triggers bompSetup on the bridge; zero, meaning absent,
		// skips it.
		int bompClientId = parsedResponse.optInt("bompClientId");
		if (bompClientId > 0)
			bridgeProvider.bompSetup(bompClientId, "test");

		// Check if settings changed
		boolean clientIdMismatch = config.getClientId() == null || !config.getClientId().equals(bridgeProvider.getString("clientId", null));
		boolean serviceIdMismatch = config.getServiceId() == null || !config.getServiceId().equals(bridgeProvider.getString("serviceId", null));
		boolean filterMismatch = config.getFilter() == null || !filterString.equals(bridgeProvider.getString("filter", null));
		boolean gcmMismatch = config.getGcmSender() == null || !config.getGcmSender().equals(bridgeProvider.getString("gcmSender", null));
		boolean bookmakerIdMismatch = config.getPreMatchOddsBookmaker() == null || !config.getPreMatchOddsBookmaker().equals(bridgeProvider.getString("preMatchOddsBookmaker", null));
		boolean playerImagesUrlFormatMismatch = config.getPlayerImagesUrlFormat() == null || !config.getPlayerImagesUrlFormat().equals(bridgeProvider.getString("playerImagesUrlFormat", null));
		boolean playerImagesEnabledMismatch = config.getPlayerImagesEnabled() != Boolean.valueOf(bridgeProvider.getString("playerImagesEnabled", "false"));

		boolean feedMismatch = config.getFeedUrl() == null || !config.getFeedUrl().equals(bridgeProvider.getString("feedUrl", null))
				|| config.getConfigId() == null || !config.getConfigId().equals(bridgeProvider.getString("configId", null));

		// Any single difference rewrites the whole stored set; gcmSender, bookmaker and URL format
		// are skipped when null, so their earlier stored values remain.
		boolean changed = feedMismatch || clientIdMismatch || serviceIdMismatch || filterMismatch || gcmMismatch || bookmakerIdMismatch || playerImagesEnabledMismatch || playerImagesUrlFormatMismatch;

		if (changed)
		{
			bridgeProvider.putString("clientId", config.getClientId());
			bridgeProvider.putString("serviceId", config.getServiceId());
			bridgeProvider.putString("feedUrl", config.getFeedUrl());
			bridgeProvider.putString("configId", config.getConfigId());
			if (config.getGcmSender() != null)
				bridgeProvider.putString("gcmSender", config.getGcmSender());
			if (config.getPreMatchOddsBookmaker() != null)
				bridgeProvider.putString("preMatchOddsBookmaker", config.getPreMatchOddsBookmaker());
			if (config.getPlayerImagesUrlFormat() != null)
				bridgeProvider.putString("playerImagesUrlFormat", config.getPlayerImagesUrlFormat());
			bridgeProvider.putString("playerImagesEnabled", String.valueOf(config.getPlayerImagesEnabled()));
			if (filterString != null)
				bridgeProvider.putString("filter", filterString);
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getInstallationId() {
		return installationId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * The headers that authorize a backend request of this installation.
	 */
	public Map<String, String> getAuthorizationHeaders() {
		// Built fresh on each call from the app key and the current access token, the same pair
		// fetchSettings sends.
		Map<String, String> headers = new HashMap<>();
		headers.put("X-Api-Key", config.getAppKey());
		headers.put("Authorization", accessToken);
		return headers;
	}

	public JSONObject getApplicationSettings() { return applicationSettings; }
}
