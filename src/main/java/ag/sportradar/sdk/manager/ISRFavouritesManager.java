/*
 * Declares the calls that read and change the favourite ids. The three getters answer with lists
 * of ids, and the six add and remove methods answer with whether the operation succeeded.
 */
package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.responses.SRModelIdsResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

/**
 * The favourite tournaments, teams and matches of this installation.
 */
public interface ISRFavouritesManager {

	SRCall<SRModelIdsResponse> getFavouriteTournaments();

	SRCall<SRModelIdsResponse> getFavouriteTeams();

	SRCall<SRModelIdsResponse> getFavouriteMatches();

	/**
	 * The id is a tournament, team or match id, according to the method, and is sent to the
	 * backend as given.
	 */
	SRCall<SROperationResponse> addTournamentToFavourites(int tournamentId);

	SRCall<SROperationResponse> addTeamToFavourites(int teamId);

	SRCall<SROperationResponse> addMatchToFavourites(int matchId);

	SRCall<SROperationResponse> removeTournamentFromFavourites(int tournamentId);

	SRCall<SROperationResponse> removeTeamFromFavourites(int teamId);

	SRCall<SROperationResponse> removeMatchFromFavourites(int matchId);
}
