package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A missed score attempt (basketball). Adds "points" (points the attempt was worth) and "player"
 * to the event JSON.
 */
public class SREventScoreAttemptMissed extends SREvent {

	private static final long serialVersionUID = 1L;

	private final int points;
	private final SRPlayer player;

	public SREventScoreAttemptMissed(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		points = readInt(json, "points", 0);
		player = readPlayer(json, "player");
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Player who missed, may be null.
	 */
	public SRPlayer getPlayer() {
		return player;
	}
}
