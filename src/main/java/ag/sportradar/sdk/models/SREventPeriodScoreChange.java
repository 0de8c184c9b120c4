package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A score change within a period (a point in a set, rugby try, conversion or penalty goal, score
 * after a period). Adds "periodscore" (score of the period after the change) and "result" to the
 * event JSON.
 */
public class SREventPeriodScoreChange extends SREvent {

	private static final long serialVersionUID = 1L;

	private final SRScore periodScore;
	private final SRScore result;

	public SREventPeriodScoreChange(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		SRScore parsed = SRScore.parse(json, "periodscore");
		periodScore = parsed != null ? parsed : new SRScore(-1, -1);
		parsed = SRScore.parse(json, "result");
		result = parsed != null ? parsed : new SRScore(-1, -1);
	}

	/**
	 * Score of the period, never null.
	 */
	public SRScore getPeriodScore() {
		return periodScore;
	}

	/**
	 * Match score, never null.
	 */
	public SRScore getResult() {
		return result;
	}
}
