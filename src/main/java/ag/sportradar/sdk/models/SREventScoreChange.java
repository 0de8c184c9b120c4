package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A score change (goal, basket, set won ...). Adds "result" (score after the change), "points"
 * (points scored, e.g. 1 to 3 in basketball), "player" (scorer) and "flags" (bit mask: 4 penalty,
 * 8 own goal) to the event JSON.
 */
public class SREventScoreChange extends SREvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Flag of a goal scored from a penalty.
	 */
	public static final int FLAG_PENALTY = 4;
	/**
	 * Flag of an own goal.
	 */
	public static final int FLAG_OWN_GOAL = 8;

	private final SRScore result;
	private final int points;
	private final SRPlayer scorer;
	private final int flags;

	public SREventScoreChange(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		SRScore parsed = SRScore.parse(json, "result");
		result = parsed != null ? parsed : new SRScore(-1, -1);
		points = readInt(json, "points", 1);
		scorer = readPlayer(json, "player");
		flags = readInt(json, "flags", 0);
	}

	/**
	 * Score after the change, never null.
	 */
	public SRScore getResult() {
		return result;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Scorer, may be null.
	 */
	public SRPlayer getScorer() {
		return scorer;
	}

	public int getFlags() {
		return flags;
	}
}
