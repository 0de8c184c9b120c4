package ag.sportradar.sdk.models;

import ag.sportradar.sdk.enums.SRConstMatchOddType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A betting odd of a match. Odd JSON: "matchid", "type" (code of {@link SRConstMatchOddType}, e.g.
 * "3way"), "bookmakerbetid" and "outcomes" (array of outcome objects; home, draw, away for 3way).
 */
public class SRMatchOdd extends SRObject {

	private static final long serialVersionUID = 1L;

	private final int matchId;
	private final SRConstMatchOddType type;
	private final String bookmakerBetId;
	private final List<SRMatchOddOutcome> odds;

	public SRMatchOdd(JSONObject json) {
		matchId = json.optInt("matchid");
		type = SRConstMatchOddType.parse(readString(json, "type"));
		bookmakerBetId = readString(json, "bookmakerbetid");
		List<SRMatchOddOutcome> outcomes = new ArrayList<>();
		JSONArray outcomesJson = json.optJSONArray("outcomes");
		if (outcomesJson != null) {
			for (int i = 0; i < outcomesJson.length(); i++) {
				JSONObject outcomeJson = outcomesJson.optJSONObject(i);
				if (outcomeJson != null) {
					outcomes.add(new SRMatchOddOutcome(outcomeJson));
				}
			}
		}
		odds = Collections.unmodifiableList(outcomes);
	}

	public int getMatchId() {
		return matchId;
	}

	public SRConstMatchOddType getType() {
		return type;
	}

	public String getBookmakerBetId() {
		return bookmakerBetId;
	}

	/**
	 * Outcomes in feed order, never null.
	 */
	public List<SRMatchOddOutcome> getOdds() {
		return odds;
	}
}
