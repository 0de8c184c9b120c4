package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One row of a league table. Row JSON: "team" (team object) and one int per
 * {@link SRConstLiveTableItemType}, keyed by the lower-case constant name (e.g. "position",
 * "points_total", "goals_diff").
 */
public class SRLiveTableItem extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRTeamBase team;
	private final Map<SRConstLiveTableItemType, Integer> values;

	public SRLiveTableItem(JSONObject json, SRConstSports sport) {
		JSONObject teamJson = json.optJSONObject("team");
		team = teamJson != null ? SRModelFactory.createTeam(teamJson, sport) : null;
		Map<SRConstLiveTableItemType, Integer> parsed = new EnumMap<>(SRConstLiveTableItemType.class);
		for (SRConstLiveTableItemType type : SRConstLiveTableItemType.values()) {
			String key = type.name().toLowerCase();
			if (json.has(key) && !json.isNull(key)) {
				parsed.put(type, json.optInt(key));
			}
		}
		values = Collections.unmodifiableMap(parsed);
	}

	/**
	 * Team of the row, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Values of the row; types the feed did not send are absent.
	 */
	public Map<SRConstLiveTableItemType, Integer> getValues() {
		return values;
	}
}
