package ag.sportradar.sdk.models;

import ag.sportradar.sdk.internal.common.SRModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A round of a cup. Round JSON: "_id", "name", "start" and "end" (epoch seconds) and "matches"
 * (array of match objects, cached through the factory).
 */
public class SRCupRound extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int roundId;
	private final String name;
	private final Date startDate;
	private final Date endDate;
	private final List<SRMatchBase> matches;

	public SRCupRound(JSONObject json, long dob, SRTournamentBase tournament) {
		roundId = json.optInt("_id");
		name = readString(json, "name");
		List<SRMatchBase> parsedMatches = new ArrayList<>();
		JSONArray matchesJson = json.optJSONArray("matches");
		if (matchesJson != null) {
			for (int i = 0; i < matchesJson.length(); i++) {
				JSONObject matchJson = matchesJson.optJSONObject(i);
				if (matchJson != null) {
					parsedMatches.add(SRModelFactory.parseMatch(matchJson, dob, tournament != null ? tournament.getSport() : null,
							tournament != null ? tournament.getCategory() : null, tournament, true, false));
				}
			}
		}
		matches = Collections.unmodifiableList(parsedMatches);
		Date start = readDate(json, "start");
		if (start == null) {
			// the first kickoff of the round
			for (SRMatchBase match : matches) {
				if (start == null || match.getMatchDate().before(start)) {
					start = match.getMatchDate();
				}
			}
		}
		startDate = start != null ? start : new Date(0);
		endDate = readDate(json, "end");
	}

	public int getRoundId() {
		return roundId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Start of the round, never null.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * End of the round, may be null.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Matches of the round, never null.
	 */
	public List<SRMatchBase> getMatches() {
		return matches;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRCupRound)) {
			return false;
		}
		return roundId == ((SRCupRound) o).roundId;
	}

	@Override
	public int hashCode() {
		return roundId;
	}
}
