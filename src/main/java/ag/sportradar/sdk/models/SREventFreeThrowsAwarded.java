package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * Free throws awarded (basketball). Adds "awarded" (number of free throws) to the event JSON.
 */
public class SREventFreeThrowsAwarded extends SREvent {

	private static final long serialVersionUID = 1L;

	private final int awarded;

	public SREventFreeThrowsAwarded(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		awarded = readInt(json, "awarded", 0);
	}

	public int getAwarded() {
		return awarded;
	}
}
