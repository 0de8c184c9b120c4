package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstMatchSituation;

/**
 * Situation of a match (safe, attack, dangerous attack) and the team it applies to.
 */
public class SRMatchSituation extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRConstMatchSituation situation;
	private final String situationName;
	private final SRTeamBase team;

	public SRMatchSituation(SRConstMatchSituation situation, String situationName, SRTeamBase team) {
		this.situation = situation != null ? situation : SRConstMatchSituation.SITUATION_UNKNOWN;
		this.situationName = situationName;
		this.team = team;
	}

	/**
	 * Situation, never null.
	 */
	public SRConstMatchSituation getSituation() {
		return situation;
	}

	/**
	 * Display name of the situation (the name is kept as the app uses it), may be null.
	 */
	public String getSitutationName() {
		return situationName;
	}

	/**
	 * Team in possession, may be null.
	 */
	public SRTeamBase getTeam() {
		return team;
	}
}
