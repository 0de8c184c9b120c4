/*
 * Loads the squad of one team. It first builds a map from player id to that player's roles out of
 * data.roles, then parses each entry of data.players into an SRPlayer, using the team's sport and
 * that player's roles. The roles map has to be filled before the player loop so that each player
 * can pick up its list. A team without a squad is sent as an empty data array and gives an empty
 * response.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRPlayerRole;
import ag.sportradar.sdk.responses.SRTeamSquadResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRTeamSquadRequest extends SRFishnetRequest<SRTeamSquadResponse> {

	private static final Logger logger = LoggerFactory.getLogger(SRTeamSquadRequest.class);
	private SRTeamSquadResponse requestResponse;

	private int teamUid;

	public SRTeamSquadRequest(int teamUid) {
		this.teamUid = teamUid;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (super.parseResponseBase(response)) {

			List<SRPlayer> players = new ArrayList<>();
			try {
				if (this.mDoc.get(Constants.jsonData) instanceof JSONArray) {
					// Case when team doesn't have squad, response return empty JSON List
					requestResponse = new SRTeamSquadResponse(players);
					// Returning here skips the final assignment below, which would otherwise build
					// the same empty response.
					return;
				}
				JSONObject data = this.mDoc.getJSONObject(Constants.jsonData);
				JSONObject team = data.getJSONObject("team");

				// Every player parse reads the team's sport.
				SRConstSports sport = SRConstSports.parse(team.getInt("_sid"));

				Map<Integer, List<SRPlayerRole>> rolesMap = new HashMap<>();
				JSONObject rolesJson = data.getJSONObject("roles");
				for (int i = 0; i < rolesJson.names().length(); i++) {
					// Role keys are player ids written as strings; getInt converts them, for
					// example "1234" to 1234, and String.valueOf turns the number back into the
					// key for the lookup.
					int playerId = rolesJson.names().getInt(i);
					JSONArray playerRolesJson = rolesJson.getJSONArray(String.valueOf(playerId));
					List<SRPlayerRole> roles = new ArrayList<SRPlayerRole>();
					for (int j = 0; j < playerRolesJson.length(); j++) {
						roles.add(new SRPlayerRole(playerRolesJson.getJSONObject(j)));
					}
					// Keyed by the numeric id so it matches the _id read from each player entry.
					rolesMap.put(playerId, roles);
				}

				JSONArray playersJson = data.getJSONArray("players");
				for (int i = 0; i < playersJson.length(); i++) {
					JSONObject playerJson = playersJson.getJSONObject(i);
					int playerId = playerJson.getInt("_id");

					// A player with no entry in roles gets null as its roles.
					SRPlayer playerParsed = SRModelFactory.parsePlayer(playerJson, sport, rolesMap.get(playerId));
					players.add(playerParsed);

				}
			} catch (JSONException e) {
				// Players parsed before the error are still returned below.
				logger.error("Exception in SRTeamSquadRequest for team {}. Details: {}", teamUid, e.getMessage());
			}

			requestResponse = new SRTeamSquadResponse(players);
		}
	}

	@Override
	public SRTeamSquadResponse getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		return "stats_team_squad/" + teamUid;
	}

	@Override
	public String getMainIdent() {
		return "team";
	}

	@Override
	public String getSubIdent() {
		return "stats_team_squad";
	}

	@Override
	public int getContentId() {
		// The team id is used for both the path and usage tracking.
		return teamUid;
	}

}
