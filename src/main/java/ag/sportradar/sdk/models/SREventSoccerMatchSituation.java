package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstMatchSituation;

import org.json.JSONObject;

/**
 * A change of the match situation. Adds "situation" ({"type": "safe"|"attack"|"dangerous",
 * "name": display name}) to the event JSON; the event's "team" is the team in possession.
 */
public class SREventSoccerMatchSituation extends SREventSoccer {

	private static final long serialVersionUID = 1L;

	private final SRMatchSituation situation;

	public SREventSoccerMatchSituation(JSONObject json, SRMatchBase<?, ?, ?> match) {
		super(json, match);
		JSONObject situationJson = json.optJSONObject("situation");
		situation = new SRMatchSituation(SRConstMatchSituation.parse(readString(situationJson, "type")),
				situationJson != null ? readString(situationJson, "name") : null, getTeam());
	}

	/**
	 * Situation, never null.
	 */
	public SRMatchSituation getSituation() {
		return situation;
	}
}
