package ag.sportradar.sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of the point flow (a game in tennis). Group JSON: "_id", "active" (boolean, the group
 * being played), "startingteam" ("home" or "away", the team serving first) and "points" (array of
 * score objects after each point).
 */
public class SRPointFlowStructureGroup extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int groupId;
	private final boolean active;
	private final SRTeamBase groupStartingTeam;
	private final List<SRScore> points;

	public SRPointFlowStructureGroup(JSONObject json, SRMatchBase<?, ?, ?> match) {
		groupId = json.optInt("_id");
		active = json.optBoolean("active");
		String side = readString(json, "startingteam");
		SRTeamBase team = null;
		if (match != null) {
			team = "home".equals(side) ? match.getTeam1() : "away".equals(side) ? match.getTeam2() : null;
		}
		groupStartingTeam = team;
		List<SRScore> parsedPoints = new ArrayList<>();
		JSONArray pointsJson = json.optJSONArray("points");
		if (pointsJson != null) {
			for (int i = 0; i < pointsJson.length(); i++) {
				JSONObject point = pointsJson.optJSONObject(i);
				if (point != null) {
					parsedPoints.add(new SRScore(point));
				}
			}
		}
		points = Collections.unmodifiableList(parsedPoints);
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * True for the group being played.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Team that started the group (serving first), may be null.
	 */
	public SRTeamBase getGroupStartingTeam() {
		return groupStartingTeam;
	}

	/**
	 * Score after each point of the group, never null.
	 */
	public List<SRScore> getPoints() {
		return points;
	}
}
