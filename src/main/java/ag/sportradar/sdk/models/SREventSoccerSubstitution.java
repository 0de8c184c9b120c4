package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A substitution. Adds "playerin" and "playerout" to the event JSON.
 */
public class SREventSoccerSubstitution extends SREventSoccer {

	private static final long serialVersionUID = 1L;

	private final SRPlayer playerIn;
	private final SRPlayer playerOut;

	public SREventSoccerSubstitution(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		playerIn = readPlayer(json, "playerin");
		playerOut = readPlayer(json, "playerout");
	}

	/**
	 * Player coming on, may be null.
	 */
	public SRPlayer getPlayerIn() {
		return playerIn;
	}

	/**
	 * Player going off, may be null.
	 */
	public SRPlayer getPlayerOut() {
		return playerOut;
	}
}
