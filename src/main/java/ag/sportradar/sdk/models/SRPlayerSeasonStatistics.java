package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstPlayerStat;

import java.util.Map;

import org.json.JSONObject;

/**
 * Statistics of a player for one team in one season. Season statistics JSON: "_id" (season id),
 * "name" and "values" (values object).
 */
public class SRPlayerSeasonStatistics extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int seasonId;
	private final String name;
	private final Map<SRConstPlayerStat, Integer> values;

	public SRPlayerSeasonStatistics(JSONObject json) {
		seasonId = json.optInt("_id");
		name = readString(json, "name");
		values = SRPlayerStatistics.parseValues(json.optJSONObject("values"));
	}

	public int getSeasonId() {
		return seasonId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Values of the season, may be null.
	 */
	public Map<SRConstPlayerStat, Integer> getValues() {
		return values;
	}
}
