package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * An event of a match. Event JSON: "_id", "_sid", "type" (code of {@link SRConstEventTypes}),
 * "name", "uts" (creation time, epoch seconds), "team" ("home" or "away", missing for events of
 * no team) and "time" (match minute). Player objects of the subtypes are player JSON.
 */
public class SREvent extends SRObject {

	private static final long serialVersionUID = 1L;

	protected int eventId;
	protected SRConstEventTypes typeId;
	protected String name;
	protected SRConstSports sportId;
	protected SRMatchBase<?, ?, ?> match;
	protected SRTeamBase team;
	protected Date createdDateTime;
	protected int time;

	public SREvent(JSONObject json, SRMatchBase<?, ?, ?> match) {
		this.match = match;
		eventId = json.optInt("_id");
		typeId = SRConstEventTypes.parse(readInt(json, "type", SRConstEventTypes.EVENTTYPE_UNKNOWN.getVal()));
		name = readString(json, "name");
		if (match != null && match.getSportId() != null) {
			sportId = match.getSportId();
		} else {
			sportId = SRConstSports.parse(readInt(json, "_sid", -1));
		}
		team = resolveTeam(readString(json, "team"));
		createdDateTime = readDate(json, "uts");
		if (createdDateTime == null) {
			createdDateTime = new Date(0);
		}
		time = readInt(json, "time", -1);
	}

	/**
	 * Resolves "home" or "away" to the match's own team instance; null for anything else.
	 */
	protected SRTeamBase resolveTeam(String side) {
		if (match == null || side == null) {
			return null;
		}
		if ("home".equals(side)) {
			return match.getTeam1();
		} else if ("away".equals(side)) {
			return match.getTeam2();
		}
		return null;
	}

	/**
	 * Parses the player object under the key, null when there is none.
	 */
	protected SRPlayer readPlayer(JSONObject json, String key) {
		JSONObject playerJson = json.optJSONObject(key);
		return playerJson != null ? SRModelFactory.parsePlayer(playerJson, sportId, null) : null;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * Type of the event, never null (EVENTTYPE_UNKNOWN for unknown codes).
	 */
	public SRConstEventTypes getTypeId() {
		return typeId;
	}

	/**
	 * Raw event name from the feed, may be null.
	 */
	public String getName() {
		return name;
	}

	public SRConstSports getSportId() {
		return sportId;
	}

	public SRMatchBase getMatch() {
		return match;
	}

	/**
	 * Team of the event, the same instance as the match's team1 or team2; null for events of no
	 * team.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Creation time of the event, never null.
	 */
	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	/**
	 * Match minute of the event, -1 when unknown.
	 */
	public int getTime() {
		return time;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SREvent)) {
			return false;
		}
		return eventId == ((SREvent) o).eventId;
	}

	@Override
	public int hashCode() {
		return eventId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + eventId + ", " + typeId + ", match " + (match != null ? match.getMatchId() : 0) + "}";
	}
}
