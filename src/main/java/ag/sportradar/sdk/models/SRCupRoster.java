/*
 * Builds an immutable cup roster from JSON, turning each object in "rounds" into a round in array
 * order.
 */
package ag.sportradar.sdk.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rounds of a cup. Cup roster JSON: "_id", "name" and "rounds" (array of round objects).
 */
public class SRCupRoster extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int cupRosterId;
	private final String name;
	private final List<SRCupRound> cupRounds;

	/**
	 * dob and tournament are handed unchanged to every round's constructor.
	 */
	public SRCupRoster(JSONObject json, long dob, SRTournamentBase tournament) {
		cupRosterId = json.optInt("_id");
		name = readString(json, "name");
		List<SRCupRound> rounds = new ArrayList<>();
		JSONArray roundsJson = json.optJSONArray("rounds");
		if (roundsJson != null) {
			for (int i = 0; i < roundsJson.length(); i++) {
				// Entries that are not JSON objects are skipped rather than failing the parse.
				JSONObject roundJson = roundsJson.optJSONObject(i);
				if (roundJson != null) {
					rounds.add(new SRCupRound(roundJson, dob, tournament));
				}
			}
		}
		// A read-only view, so callers cannot change the rounds; a missing "rounds" array gives an
		// empty list.
		cupRounds = Collections.unmodifiableList(rounds);
	}

	public int getCupRosterId() {
		return cupRosterId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Rounds in playing order, never null.
	 */
	public List<SRCupRound> getCupRounds() {
		return cupRounds;
	}
}
