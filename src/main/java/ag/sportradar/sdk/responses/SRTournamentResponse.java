package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;

/**
 * A tournament and the unique tournament it belongs to.
 */
public class SRTournamentResponse extends SRResponse {

	private final SRTournamentBase tournament;
	private final SRTournament uniqueTournament;

	public SRTournamentResponse(SRTournamentBase tournament, SRTournament uniqueTournament) {
		this.tournament = tournament;
		this.uniqueTournament = uniqueTournament;
	}

	public SRTournamentBase getTournament() {
		return tournament;
	}

	/**
	 * Unique tournament, may be null.
	 */
	public SRTournament getUniqueTournament() {
		return uniqueTournament;
	}
}
