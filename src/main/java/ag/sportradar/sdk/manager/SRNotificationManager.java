package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.requests.SRBackendJSONObjectRequest;
import ag.sportradar.sdk.internal.requests.SRBackendRequest;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push notification subscriptions of this installation, kept by the backend.
 */
public final class SRNotificationManager implements ISRNotificationManager {

	private static SRNotificationManager instance;

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRNotificationManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		instance = new SRNotificationManager(configuration, bridgeProvider);
	}

	public static SRNotificationManager getInstance() {
		return instance;
	}

	/**
	 * True once a push token was registered with the backend.
	 */
	public boolean deviceTokenInstalled() {
		return bridgeProvider.getString("deviceToken", null) != null;
	}

	/**
	 * Registers the push token with the backend (blocking) and keeps it.
	 */
	public void registerDeviceToken(String token) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("deviceToken", token);
		new SRNetworkCall<>(new SRBackendJSONObjectRequest("/installations/device-token", SRBackendRequest.Method.Post, SRBackendManager.getInstance().getAuthorizationHeaders(), body)).get();
		bridgeProvider.putString("deviceToken", token);
	}

}
