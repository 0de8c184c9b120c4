package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRTeamProperties;
import ag.sportradar.sdk.responses.SRObjectResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tennis team: a single player, or a doubles pair. Names are "Last, First". A doubles team JSON
 * carries its players as team objects in a "players" array.
 */
public class SRTeamTennis extends SRTeamBase {

	private static final long serialVersionUID = 1L;

	private final List<SRTeamTennis> players;
	private volatile List<SRTournament> tournaments;
	private volatile int ranking;

	public SRTeamTennis(JSONObject json, SRConstSports sport) {
		super(json, sport);
		List<SRTeamTennis> parsedPlayers = new ArrayList<>();
		JSONArray playersJson = json.optJSONArray("players");
		if (playersJson != null) {
			for (int i = 0; i < playersJson.length(); i++) {
				JSONObject playerJson = playersJson.optJSONObject(i);
				if (playerJson != null) {
					parsedPlayers.add(new SRTeamTennis(playerJson, sportId));
				}
			}
		}
		if (parsedPlayers.isEmpty()) {
			parsedPlayers.add(this);
		}
		players = Collections.unmodifiableList(parsedPlayers);
	}

	/**
	 * Players of the team: the team itself for singles, the two partners for doubles.
	 */
	public List<SRTeamTennis> getPlayers() {
		return players;
	}

	public boolean isDoublesTeam() {
		return players.size() > 1;
	}

	/**
	 * Tournaments the player (or double) plays in, null until loaded.
	 */
	public List<SRTournament> getTournaments() {
		return tournaments;
	}

	/**
	 * Place in the world ranking, 0 when unknown or not loaded.
	 */
	public int getRanking() {
		return ranking;
	}

	@Override
	protected void loadProperty(ISRLoadableProperty property) {
		if (property == SRTeamProperties.TennisLoadable.Tournaments) {
			tournaments = Collections.unmodifiableList(loadTournaments());
		} else if (property == SRTeamProperties.TennisLoadable.Ranking) {
			ranking = infoCall(teamUid, new SRFeedRequest.Parser<SRObjectResponse<Integer>>() {
				@Override
				public SRObjectResponse<Integer> parse(JSONObject data, long dob) {
					return new SRObjectResponse<>(data.optInt("ranking"));
				}
			}).get().getObject();
		} else {
			super.loadProperty(property);
		}
	}
}
