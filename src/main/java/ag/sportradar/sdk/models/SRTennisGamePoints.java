package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstTennisAdvantage;

import org.json.JSONObject;

/**
 * Points within the current tennis game: 0, 15, 30, 40 and 50 for advantage. Game points JSON:
 * "home" and "away".
 */
public class SRTennisGamePoints extends SRObject {

	private static final long serialVersionUID = 1L;

	private static final int ADVANTAGE_POINTS = 50;

	private final int team1Score;
	private final int team2Score;

	public SRTennisGamePoints(JSONObject json) {
		team1Score = readInt(json, "home", 0);
		team2Score = readInt(json, "away", 0);
	}

	public int getTeam1Score() {
		return team1Score;
	}

	public int getTeam2Score() {
		return team2Score;
	}

	/**
	 * Team having the advantage, never null.
	 */
	public SRConstTennisAdvantage getAdvantage() {
		if (team1Score == ADVANTAGE_POINTS && team2Score != ADVANTAGE_POINTS) {
			return SRConstTennisAdvantage.ADVANTAGE_TEAM1;
		} else if (team2Score == ADVANTAGE_POINTS && team1Score != ADVANTAGE_POINTS) {
			return SRConstTennisAdvantage.ADVANTAGE_TEAM2;
		}
		return SRConstTennisAdvantage.NO_ADVANTAGE;
	}
}
