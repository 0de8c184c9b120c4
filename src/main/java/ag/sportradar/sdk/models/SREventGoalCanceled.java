package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A cancelled goal. Adds "reason" to the event JSON.
 */
public class SREventGoalCanceled extends SREventSoccer {

	private static final long serialVersionUID = 1L;

	private final String reason;

	public SREventGoalCanceled(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		reason = readString(json, "reason");
	}

	/**
	 * Reason, may be null.
	 */
	public String getReason() {
		return reason;
	}
}
