package ag.sportradar.sdk.models;

import org.json.JSONObject;

/**
 * A pair of scores, team1 (home) and team2 (away). A negative value means there is no score.
 * Score JSON: "home" and "away" (ints, missing or null means no score).
 */
public class SRScore extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int team1;
	private final int team2;

	public SRScore(int team1, int team2) {
		this.team1 = team1;
		this.team2 = team2;
	}

	public SRScore(JSONObject json) {
		this(readInt(json, "home", -1), readInt(json, "away", -1));
	}

	/**
	 * Returns the score parsed from the object under the key, or null when there is none.
	 */
	static SRScore parse(JSONObject json, String key) {
		JSONObject scoreJson = json != null ? json.optJSONObject(key) : null;
		return scoreJson != null ? new SRScore(scoreJson) : null;
	}

	public int getTeam1Int() {
		return team1;
	}

	public int getTeam2Int() {
		return team2;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRScore)) {
			return false;
		}
		SRScore other = (SRScore) o;
		return team1 == other.team1 && team2 == other.team2;
	}

	@Override
	public int hashCode() {
		return 31 * team1 + team2;
	}

	@Override
	public String toString() {
		return team1 + ":" + team2;
	}
}
