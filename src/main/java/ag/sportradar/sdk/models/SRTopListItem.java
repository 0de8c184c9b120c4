package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * A player's line of a season's top list. Item JSON: "player" (player object), "team" (team
 * object) and "values" (values object of {@link SRPlayerStatistics}, e.g. "goals", "assists",
 * "yellow_cards").
 */
public class SRTopListItem extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRPlayer player;
	private final SRTeamBase team;
	private final Map<SRConstPlayerStat, Integer> values;

	public SRTopListItem(JSONObject json, SRConstSports sport) {
		JSONObject playerJson = json.optJSONObject("player");
		player = playerJson != null ? SRModelFactory.parsePlayer(playerJson, sport, null) : null;
		JSONObject teamJson = json.optJSONObject("team");
		team = teamJson != null ? SRModelFactory.createTeam(teamJson, sport) : null;
		values = SRPlayerStatistics.parseValues(json.optJSONObject("values"));
	}

	/**
	 * Player, may be null.
	 */
	public SRPlayer getPlayer() {
		return player;
	}

	/**
	 * Team the player plays for, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Values of the season, may be null.
	 */
	public Map<SRConstPlayerStat, Integer> getValues() {
		return values;
	}
}
