package ag.sportradar.sdk.search;

import org.json.JSONObject;

/**
 * One thing a search found: its kind (sport, tournament, team, player ...), id and name.
 */
public class SRSearchResultItem {

	private final String type;
	private final int id;
	private final String name;

	public SRSearchResultItem(JSONObject json) {
		type = json.optString("_type");
		id = json.optInt("_id");
		name = json.optString("name");
	}

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
