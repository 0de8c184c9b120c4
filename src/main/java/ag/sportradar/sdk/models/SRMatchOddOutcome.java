package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * One outcome of a betting odd. Outcome JSON: "name" (e.g. "1", "X", "2"), "odds" (decimal) and
 * "tbid" (bookmaker's bet id of the outcome).
 */
public class SRMatchOddOutcome extends SRObject {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final float odds;
	private final String tbid;

	public SRMatchOddOutcome(JSONObject json) {
		name = readString(json, "name");
		odds = (float) json.optDouble("odds", 0);
		tbid = readString(json, "tbid");
	}

	public String getName() {
		return name;
	}

	public float getOdds() {
		return odds;
	}

	public String getTbid() {
		return tbid;
	}
}
