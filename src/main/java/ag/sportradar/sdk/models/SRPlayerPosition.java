package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstPlayerPosition;

import org.json.JSONObject;

/**
 * Position of a player. Position JSON: "type" (code of {@link SRConstPlayerPosition}: "G", "D",
 * "M", "F") and "name" (display name).
 */
public class SRPlayerPosition extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstPlayerPosition defaultPosition;
	private final String defaultPositionName;

	public SRPlayerPosition(JSONObject json) {
		defaultPosition = SRConstPlayerPosition.parse(readString(json, "type"));
		defaultPositionName = readString(json, "name");
	}

	/**
	 * Position constant, never null.
	 */
	public SRConstPlayerPosition getDefaultPosition() {
		return defaultPosition;
	}

	/**
	 * Display name of the position, may be null.
	 */
	public String getDefaultPositionName() {
		return defaultPositionName;
	}
}
