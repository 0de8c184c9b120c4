package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Statistics of a player for one team. Team statistics JSON: "team" (team object), "total"
 * (values object) and "seasons" (array of season statistics objects).
 */
public class SRPlayerTeamStatistics extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRTeamBase team;
	private final Map<SRConstPlayerStat, Integer> total;
	private final List<SRPlayerSeasonStatistics> seasons;

	public SRPlayerTeamStatistics(JSONObject json, SRConstSports sport) {
		JSONObject teamJson = json.optJSONObject("team");
		team = teamJson != null ? SRModelFactory.createTeam(teamJson, sport) : null;
		total = SRPlayerStatistics.parseValues(json.optJSONObject("total"));
		List<SRPlayerSeasonStatistics> parsedSeasons = new ArrayList<>();
		JSONArray seasonsJson = json.optJSONArray("seasons");
		if (seasonsJson != null) {
			for (int i = 0; i < seasonsJson.length(); i++) {
				JSONObject seasonJson = seasonsJson.optJSONObject(i);
				if (seasonJson != null) {
					parsedSeasons.add(new SRPlayerSeasonStatistics(seasonJson));
				}
			}
		}
		seasons = Collections.unmodifiableList(parsedSeasons);
	}

	/**
	 * Team, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Totals over the team's seasons, may be null.
	 */
	public Map<SRConstPlayerStat, Integer> getTotal() {
		return total;
	}

	/**
	 * Statistics per season, never null.
	 */
	public List<SRPlayerSeasonStatistics> getSeasons() {
		return seasons;
	}
}
