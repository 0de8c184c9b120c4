package ag.sportradar.sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Point flow of a match: its groups (games) in playing order. Point flow JSON: "groups" (array of
 * group objects).
 */
public class SRPointFlowStructure extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRMatchBase<?, ?, ?> match;
	private volatile List<SRPointFlowStructureGroup> groups = Collections.emptyList();

	public SRPointFlowStructure(SRMatchBase<?, ?, ?> match) {
		this.match = match;
	}

	public SRMatchBase getMatch() {
		return match;
	}

	/**
	 * Groups in playing order, never null.
	 */
	public List<SRPointFlowStructureGroup> getGroups() {
		return groups;
	}

	/**
	 * Replaces the groups with the ones of a point flow JSON.
	 */
	public void update(JSONObject json) {
		List<SRPointFlowStructureGroup> parsed = new ArrayList<>();
		JSONArray groupsJson = json != null ? json.optJSONArray("groups") : null;
		if (groupsJson != null) {
			for (int i = 0; i < groupsJson.length(); i++) {
				JSONObject groupJson = groupsJson.optJSONObject(i);
				if (groupJson != null) {
					parsed.add(new SRPointFlowStructureGroup(groupJson, match));
				}
			}
		}
		groups = Collections.unmodifiableList(parsed);
	}

	/**
	 * The group being played, null when there is none.
	 */
	public SRPointFlowStructureGroup getActiveGroup() {
		for (SRPointFlowStructureGroup group : groups) {
			if (group.isActive()) {
				return group;
			}
		}
		return null;
	}
}
