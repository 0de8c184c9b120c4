package ag.sportradar.sdk.models;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRPointFlowProperties;
import ag.sportradar.sdk.responses.SRJSONObjectResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point flow of a match: its groups (games) in playing order. Point flow JSON: "groups" (array of
 * group objects). Tracking {@link SRPointFlowProperties.Trackable#PointFlowStructureGroup} loads
 * it for the sports played in games (tennis-like), and again on each new event of the live match.
 */
public class SRPointFlowStructure extends SRObject {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(SRPointFlowStructure.class);

	private static final Set<SRConstSports> POINT_FLOW_SPORTS = EnumSet.of(SRConstSports.SPORT_TENNIS,
			SRConstSports.SPORT_TABLE_TENNIS, SRConstSports.SPORT_BADMINTON, SRConstSports.SPORT_VOLLEYBALL,
			SRConstSports.SPORT_BEACH_VOLLEY);

	private final SRMatchBase<?, ?, ?> match;
	private volatile List<SRPointFlowStructureGroup> groups = Collections.emptyList();
	private transient volatile String groupsJson;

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
	 * Replaces the groups with the ones of a point flow JSON; true when they changed.
	 */
	public synchronized boolean update(JSONObject json) {
		JSONArray newGroupsJson = json != null ? json.optJSONArray("groups") : null;
		String newJson = newGroupsJson != null ? newGroupsJson.toString() : "[]";
		if (newJson.equals(groupsJson)) {
			return false;
		}
		List<SRPointFlowStructureGroup> parsed = new ArrayList<>();
		for (int i = 0; newGroupsJson != null && i < newGroupsJson.length(); i++) {
			JSONObject groupJson = newGroupsJson.optJSONObject(i);
			if (groupJson != null) {
				parsed.add(new SRPointFlowStructureGroup(groupJson, match));
			}
		}
		groups = Collections.unmodifiableList(parsed);
		groupsJson = newJson;
		return true;
	}

	@Override
	protected Object getTrackedValue(ISRTrackableProperty property) {
		if (property == SRPointFlowProperties.Trackable.PointFlowStructureGroup) {
			List<SRPointFlowStructureGroup> current = groups;
			return current.isEmpty() ? null : current;
		}
		return null;
	}

	@Override
	protected void onTrackingStarted(ISRTrackableProperty property) {
		if (property == SRPointFlowProperties.Trackable.PointFlowStructureGroup) {
			refresh();
		}
	}

	/**
	 * Loads the point flow of a tennis-like match in the background; trackers hear of a change.
	 */
	void refresh() {
		if (match == null || !POINT_FLOW_SPORTS.contains(match.getSportId())) {
			return;
		}
		match.feedCall(SRMatchBase.FEED_POINTFLOW).enqueue(new Callback<SRJSONObjectResponse>() {
			@Override
			public void onSuccess(SRJSONObjectResponse response) {
				Object old = getTrackedValue(SRPointFlowProperties.Trackable.PointFlowStructureGroup);
				if (update(response.jsonObject)) {
					firePropertyChange(SRPointFlowProperties.Trackable.PointFlowStructureGroup, old, groups, groups);
				}
			}

			@Override
			public void onError(Throwable t) {
				logger.warn("Loading the point flow of match {} failed: {}", match.getMatchId(), t.getMessage());
			}
		});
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
