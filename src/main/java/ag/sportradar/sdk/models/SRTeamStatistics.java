package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Season statistics of one team. Statistics JSON: "team" (team object) and "values" (object of
 * statistic name to number).
 */
public class SRTeamStatistics extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstSports sportId;
	private SRTeamBase team;
	private final Map<String, Double> values;

	public SRTeamStatistics(JSONObject json, SRConstSports sport) {
		sportId = sport;
		JSONObject teamJson = json.optJSONObject("team");
		if (teamJson != null) {
			team = SRModelFactory.createTeam(teamJson, sport);
		}
		Map<String, Double> parsed = new LinkedHashMap<>();
		JSONObject valuesJson = json.optJSONObject("values");
		if (valuesJson != null) {
			Iterator<String> keys = valuesJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				double value = valuesJson.optDouble(key, Double.NaN);
				if (!Double.isNaN(value)) {
					parsed.put(key, value);
				}
			}
		}
		values = Collections.unmodifiableMap(parsed);
	}

	public SRConstSports getSportId() {
		return sportId;
	}

	/**
	 * Team the statistics belong to, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Statistic values by name.
	 */
	public Map<String, Double> getValues() {
		return values;
	}
}
