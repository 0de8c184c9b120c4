/*
 * Wraps a team's player list as an SRResponse; the getter returns the list as given.
 */
package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.models.SRPlayer;

import java.util.List;

/**
 * The players of a team's squad.
 */
public class SRTeamSquadResponse extends SRResponse {

	private final List<SRPlayer> players;

	public SRTeamSquadResponse(List<SRPlayer> players) {
		this.players = players;
	}

	public List<SRPlayer> getPlayers() {
		return players;
	}
}
