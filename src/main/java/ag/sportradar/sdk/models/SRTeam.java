/*
 * Wraps a non-tennis team that reuses the squad, tournament and statistics loading of its base
 * class. Its static lookup sends one call to the team info feed, and its parser turns the
 * response's "team" object into a team through the model factory.
 */
package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.responses.SRObjectResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A regular team (every sport except tennis).
 */
public class SRTeam extends SRTeamSquadBase<SRPlayer, SRTournament, SRTeamStatistics> {

	private static final long serialVersionUID = 1L;

	public SRTeam(JSONObject json, SRConstSports sport) {
		super(json, sport);
	}

	/**
	 * Fetches a team (of any sport) by its unique id.
	 */
	public static SRCall<SRObjectResponse<SRTeamBase>> getById(int teamUid) {
		return infoCall(teamUid, new SRFeedRequest.Parser<SRObjectResponse<SRTeamBase>>() {
			@Override
			public SRObjectResponse<SRTeamBase> parse(JSONObject data, long dob) throws JSONException {
				// The sport is passed as null because a bare unique id does not say which sport
				// the team plays, so the sport has to come from the team JSON itself.
				return new SRObjectResponse<>(SRModelFactory.createTeam(data.getJSONObject("team"), null));
			}
		});
	}
}
