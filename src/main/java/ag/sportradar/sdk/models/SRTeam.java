package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;

import org.json.JSONObject;

/**
 * A regular team (every sport except tennis).
 */
public class SRTeam extends SRTeamSquadBase<SRPlayer, SRTournament, SRTeamStatistics> {

	private static final long serialVersionUID = 1L;

	public SRTeam(JSONObject json, SRConstSports sport) {
		super(json, sport);
	}
}
