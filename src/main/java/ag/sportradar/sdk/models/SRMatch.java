/*
 * Concrete match whose base constructor parses the JSON and calls back createTeam and createPeriod
 * to build SRTeam and SRMatchPeriod instances.
 */
package ag.sportradar.sdk.models;


import org.json.JSONObject;

/**
 * A match of any sport other than soccer and tennis.
 */
public class SRMatch extends SRMatchBase<SRTeam, SREvent, SRMatchPeriod> implements ISRServiceMatch {

	private static final long serialVersionUID = 1L;

	public SRMatch(JSONObject json, long dob, SRSport sport, SRCategory category, SRTournamentBase tournament) {
		super(json, dob, sport, category, tournament);
	}

	@Override
	protected SRTeam createTeam(JSONObject teamJson) {
		// Runs inside the base constructor, after sportId is set from the sport or "_sid", so the
		// team gets the match's sport.
		return new SRTeam(teamJson, sportId);
	}

	@Override
	protected SRMatchPeriod createPeriod(JSONObject periodJson) {
		return new SRMatchPeriod(periodJson);
	}
}
