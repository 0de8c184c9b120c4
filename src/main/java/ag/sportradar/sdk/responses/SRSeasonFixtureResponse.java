/*
 * Pairs a season's tournament list with its match list as one SRResponse. Both lists are stored as
 * passed, without copying or sorting, and the getters hand out those same lists.
 */
package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournament;

import java.util.List;

/**
 * A season's tournaments and its matches in date order.
 */
public class SRSeasonFixtureResponse extends SRResponse {

	private final List<SRTournament> tournaments;
	private final List<SRMatchBase> matches;

	public SRSeasonFixtureResponse(List<SRTournament> tournaments, List<SRMatchBase> matches) {
		this.tournaments = tournaments;
		this.matches = matches;
	}

	public List<SRTournament> getTournaments() {
		return tournaments;
	}

	public List<SRMatchBase> getMatches() {
		return matches;
	}
}
