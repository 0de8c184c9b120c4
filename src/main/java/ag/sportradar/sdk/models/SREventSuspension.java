package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A suspension of a player. Adds "player" to the event JSON.
 */
public class SREventSuspension extends SREvent {

	private static final long serialVersionUID = 1L;

	private final SRPlayer suspendedPlayer;

	public SREventSuspension(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		suspendedPlayer = readPlayer(json, "player");
	}

	/**
	 * Suspended player, may be null.
	 */
	public SRPlayer getSuspendedPlayer() {
		return suspendedPlayer;
	}
}
