package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstMatchStatuses;

import org.json.JSONObject;

/**
 * One period (half, set, quarter, overtime ...) of a match with its score. Period JSON: "type"
 * (status code of the period, e.g. 6 for the first half), "home" and "away".
 */
public class SRMatchPeriod extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstMatchStatuses periodType;
	private final SRScore periodScore;

	public SRMatchPeriod(JSONObject json) {
		this(SRConstMatchStatuses.parse(readInt(json, "type", SRConstMatchStatuses.MATCHSTATUS_UNKNOWN.getVal())), new SRScore(json));
	}

	public SRMatchPeriod(SRConstMatchStatuses periodType, SRScore periodScore) {
		this.periodType = periodType;
		this.periodScore = periodScore != null ? periodScore : new SRScore(-1, -1);
	}

	/**
	 * Status constant describing the period, e.g. MATCHSTATUS_FIRST_HALF.
	 */
	public SRConstMatchStatuses getPeriodType() {
		return periodType;
	}

	/**
	 * Score within this period, never null.
	 */
	public SRScore getPeriodScore() {
		return periodScore;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRMatchPeriod)) {
			return false;
		}
		SRMatchPeriod other = (SRMatchPeriod) o;
		return periodType == other.periodType && periodScore.equals(other.periodScore);
	}

	@Override
	public int hashCode() {
		return 31 * (periodType != null ? periodType.hashCode() : 0) + periodScore.hashCode();
	}
}
