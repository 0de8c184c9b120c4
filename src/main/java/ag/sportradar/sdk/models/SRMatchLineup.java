package ag.sportradar.sdk.models;

import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The line-up of one team in a match. Line-up JSON: "formation" (e.g. "4-4-2"), "starting" and
 * "substitutes" (arrays of player JSON, with shirt number and position).
 */
public class SRMatchLineup extends SRObject {

	private static final long serialVersionUID = 1L;

	private final SRTeamBase team;
	private final String formation;
	private final List<SRPlayer> startingPlayers;
	private final List<SRPlayer> substitutes;

	public SRMatchLineup(JSONObject json, SRTeamBase team) {
		this.team = team;
		formation = readString(json, "formation");
		startingPlayers = parsePlayers(json.optJSONArray("starting"), team);
		substitutes = parsePlayers(json.optJSONArray("substitutes"), team);
	}

	private static List<SRPlayer> parsePlayers(JSONArray playersJson, SRTeamBase team) {
		List<SRPlayer> players = new ArrayList<>();
		if (playersJson != null) {
			for (int i = 0; i < playersJson.length(); i++) {
				JSONObject playerJson = playersJson.optJSONObject(i);
				if (playerJson != null) {
					players.add(SRModelFactory.parsePlayer(playerJson, team != null ? team.getSportId() : null, null));
				}
			}
		}
		return Collections.unmodifiableList(players);
	}

	/**
	 * The team, the same instance as the match's team1 or team2.
	 */
	public SRTeamBase getTeam() {
		return team;
	}

	/**
	 * Formation, e.g. "4-4-2", may be null.
	 */
	public String getFormation() {
		return formation;
	}

	/**
	 * Players starting the match, never null.
	 */
	public List<SRPlayer> getStartingPlayers() {
		return startingPlayers;
	}

	/**
	 * Players on the bench, never null.
	 */
	public List<SRPlayer> getSubstitutes() {
		return substitutes;
	}
}
