package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A penalty shot (shoot-out). Adds "goal" (boolean) to the event JSON.
 */
public class SREventPenaltyShot extends SREventSoccer {

	private static final long serialVersionUID = 1L;

	private final boolean goalScored;

	public SREventPenaltyShot(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		goalScored = json.optBoolean("goal");
	}

	public boolean isGoalScored() {
		return goalScored;
	}
}
