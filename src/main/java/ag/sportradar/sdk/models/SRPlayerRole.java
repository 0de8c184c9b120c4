package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * A role of a player in a team over a time span. Role JSON: "type" (e.g. "player"), "team" (team
 * object), "shirtnumber", "active" (boolean), "start" and "end" (epoch seconds).
 */
public class SRPlayerRole extends SRObject {

	private static final long serialVersionUID = 1L;

	private String type;
	private SRTeamBase team;
	private int shirtNumber;
	private boolean active;
	private Date start;
	private Date end;

	public SRPlayerRole(JSONObject json) {
		type = readString(json, "type");
		JSONObject teamJson = json.optJSONObject("team");
		if (teamJson != null) {
			team = SRModelFactory.createTeam(teamJson, SRConstSports.parse(readInt(teamJson, "_sid", -1)));
		}
		shirtNumber = readInt(json, "shirtnumber", 0);
		active = json.optBoolean("active");
		start = readDate(json, "start");
		end = readDate(json, "end");
	}

	public String getType() {
		return type;
	}

	/**
	 * Team of the role, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Shirt number in this role, 0 when unknown.
	 */
	public int getShirtNumber() {
		return shirtNumber;
	}

	public boolean isActive() {
		return active;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}
}
