package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.sdk.enums.SRConstTennisScoreType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tennis point. Adds "scoretype" ("point", "ace", "doublefault"), "service" ("home" or
 * "away"), "won" (opportunities the point decided, e.g. ["gamepoint", "breakpoint"]),
 * "gamepoints" (points in the game after the point), "gamescore" (games in the set) and "setscore"
 * (sets) to the event JSON.
 */
public class SREventTennisScore extends SREvent {

	private static final long serialVersionUID = 1L;

	private final SRConstTennisScoreType scoreType;
	private final SRTeamBase service;
	private final List<SRConstGameOpportunity> wonOpportunities;
	private final SRTennisGamePoints gamePoints;
	private final SRScore gameScore;
	private final SRScore setScore;

	public SREventTennisScore(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		scoreType = SRConstTennisScoreType.parse(readString(json, "scoretype"));
		service = resolveTeam(readString(json, "service"));
		List<SRConstGameOpportunity> won = new ArrayList<>();
		JSONArray wonJson = json.optJSONArray("won");
		if (wonJson != null) {
			for (int i = 0; i < wonJson.length(); i++) {
				SRConstGameOpportunity opportunity = SRConstGameOpportunity.parse(wonJson.optString(i, null));
				if (opportunity != null) {
					won.add(opportunity);
				}
			}
		}
		wonOpportunities = Collections.unmodifiableList(won);
		JSONObject gamePointsJson = json.optJSONObject("gamepoints");
		gamePoints = new SRTennisGamePoints(gamePointsJson != null ? gamePointsJson : new JSONObject());
		SRScore parsed = SRScore.parse(json, "gamescore");
		gameScore = parsed != null ? parsed : new SRScore(-1, -1);
		parsed = SRScore.parse(json, "setscore");
		setScore = parsed != null ? parsed : new SRScore(-1, -1);
	}

	/**
	 * How the point was won, never null.
	 */
	public SRConstTennisScoreType getScoreType() {
		return scoreType;
	}

	/**
	 * Serving team, may be null when the feed did not say.
	 */
	public SRTeamBase getService() {
		return service;
	}

	/**
	 * Opportunities decided by the point, never null.
	 */
	public List<SRConstGameOpportunity> getWonOpportunities() {
		return wonOpportunities;
	}

	/**
	 * Points in the current game, never null.
	 */
	public SRTennisGamePoints getGamePoints() {
		return gamePoints;
	}

	/**
	 * Games in the current set, never null.
	 */
	public SRScore getGameScore() {
		return gameScore;
	}

	/**
	 * Sets won, never null.
	 */
	public SRScore getSetScore() {
		return setScore;
	}
}
