package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * Error of the SDK. Feed errors come as a data object with "_doc": "exception", "name",
 * "message", "code" (int) and "queryname". The shared instances below are compared with equals.
 */
public class SRException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The response could not be read.
	 */
	public static final SRException INVALID_RESPONSE = new SRException("InvalidResponse", "Invalid response received.", -1, null);

	/**
	 * No network connection, or the request failed on the network.
	 */
	public static final SRException NETWORK_ERROR = new SRException("NetworkError", "Network error.", -2, null);

	/**
	 * Google Play services are missing or outdated.
	 */
	public static final SRException INVALID_GOOGLE_PLAY_SERVICES = new SRException("InvalidGooglePlayServices", "Google Play services are not available.", -3, null);

	private final String name;
	private final int code;
	private final String queryName;

	public SRException(String name, String message, int code, String queryName) {
		super(message);
		this.name = name;
		this.code = code;
		this.queryName = queryName;
	}

	public SRException(JSONObject json) {
		this(json.optString("name", "Exception"), json.optString("message", null), json.optInt("code"), json.optString("queryname", null));
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Feed query that failed, may be null.
	 */
	public String getQueryName() {
		return queryName;
	}

	@Override
	public String toString() {
		return "SRException{" + name + ", " + code + ", " + getMessage() + (queryName != null ? ", " + queryName : "") + "}";
	}
}
