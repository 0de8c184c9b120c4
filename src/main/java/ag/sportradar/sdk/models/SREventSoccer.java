package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * An event involving a player (cards, shots ...). Adds "player" to the event JSON.
 */
public class SREventSoccer extends SREvent {

	private static final long serialVersionUID = 1L;

	private final SRPlayer player;

	public SREventSoccer(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		player = readPlayer(json, "player");
	}

	/**
	 * Player of the event, may be null.
	 */
	public SRPlayer getPlayer() {
		return player;
	}
}
