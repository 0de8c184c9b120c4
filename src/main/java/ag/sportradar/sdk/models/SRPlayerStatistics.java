package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.enums.SRConstSports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Career statistics of a player. Statistics JSON: "total" (values object) and "teams" (array of
 * team statistics objects). A values object holds one int per {@link SRConstPlayerStat}, keyed
 * by its feed name (e.g. "goals", "subs_in").
 */
public class SRPlayerStatistics extends SRObject {

	private static final long serialVersionUID = 1L;

	private final Map<SRConstPlayerStat, Integer> total;
	private final List<SRPlayerTeamStatistics> teamStatistics;

	public SRPlayerStatistics(JSONObject json, SRConstSports sport) {
		total = parseValues(json.optJSONObject("total"));
		List<SRPlayerTeamStatistics> teams = new ArrayList<>();
		JSONArray teamsJson = json.optJSONArray("teams");
		if (teamsJson != null) {
			for (int i = 0; i < teamsJson.length(); i++) {
				JSONObject teamJson = teamsJson.optJSONObject(i);
				if (teamJson != null) {
					teams.add(new SRPlayerTeamStatistics(teamJson, sport));
				}
			}
		}
		teamStatistics = Collections.unmodifiableList(teams);
	}

	/**
	 * Parses a values object; null for a missing object.
	 */
	static Map<SRConstPlayerStat, Integer> parseValues(JSONObject json) {
		if (json == null) {
			return null;
		}
		Map<SRConstPlayerStat, Integer> values = new EnumMap<>(SRConstPlayerStat.class);
		for (SRConstPlayerStat stat : SRConstPlayerStat.values()) {
			String key = stat.toString();
			if (json.has(key) && !json.isNull(key)) {
				values.put(stat, json.optInt(key));
			}
		}
		return Collections.unmodifiableMap(values);
	}

	/**
	 * Totals over all teams, may be null.
	 */
	public Map<SRConstPlayerStat, Integer> getTotal() {
		return total;
	}

	/**
	 * Statistics per team, never null.
	 */
	public List<SRPlayerTeamStatistics> getTeamStatistics() {
		return teamStatistics;
	}
}
