package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * Cards one team received in a match. Cards JSON: "yellow", "red" (ints).
 */
public class SRCardsCount extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int yellowCount;
	private final int redCount;

	public SRCardsCount(JSONObject json) {
		yellowCount = readInt(json, "yellow", 0);
		redCount = readInt(json, "red", 0);
	}

	public int getYellowCount() {
		return yellowCount;
	}

	public int getRedCount() {
		return redCount;
	}
}
