package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.requests.SRTeamSquadRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRTeamProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * A team that has a squad of players and plays in tournaments.
 *
 * @param <P> player type of the squad
 * @param <T> tournament type of the team's tournaments
 * @param <S> statistics type of the team
 */
public abstract class SRTeamSquadBase<P extends SRPlayer, T extends SRTournamentBase, S extends SRTeamStatistics> extends SRTeamBase {

	private static final long serialVersionUID = 1L;

	private volatile List<P> teamSquad;
	private volatile List<T> tournaments;
	private volatile S statistics;

	protected SRTeamSquadBase(JSONObject json, SRConstSports sport) {
		super(json, sport);
	}

	/**
	 * Loads the squad ("stats_team_squad/{uid}") or the tournaments of the team.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void loadProperty(ISRLoadableProperty property) {
		if (property == SRTeamProperties.TeamLoadable.Squad) {
			setTeamSquad((List<P>) new SRNetworkCall<>(new SRTeamSquadRequest(teamUid)).get().getPlayers());
		} else if (property == SRTeamProperties.TeamLoadable.Tournaments) {
			setTournaments((List<T>) loadTournaments());
		} else {
			super.loadProperty(property);
		}
	}

	/**
	 * Squad of the team, null until loaded.
	 */
	public List<P> getTeamSquad() {
		return teamSquad;
	}

	public void setTeamSquad(List<P> teamSquad) {
		this.teamSquad = teamSquad != null ? Collections.unmodifiableList(new ArrayList<>(teamSquad)) : null;
	}

	/**
	 * Tournaments the team plays in, null until loaded.
	 */
	public List<T> getTournaments() {
		return tournaments;
	}

	public void setTournaments(List<T> tournaments) {
		this.tournaments = tournaments != null ? Collections.unmodifiableList(new ArrayList<>(tournaments)) : null;
	}

	/**
	 * Season statistics of the team, null until loaded.
	 */
	public S getStatistics() {
		return statistics;
	}

	public void setStatistics(S statistics) {
		this.statistics = statistics;
	}
}
