/*
 * Fetches one day's pre-match odds for the configured bookmaker and groups them by match id, then
 * by odd type. Parsing starts only after the base envelope check passes, and any JSON error sets
 * INVALID_RESPONSE and leaves the response null.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.responses.SRBettingOddsResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pre-match odds of the configured bookmaker for the matches of one day: an array of odds,
 * each naming its match.
 */
public class SRBettingOddsRequest extends SRFishnetRequest<SRBettingOddsResponse> {

	private final int day;
	/**
	 * Stays null until a parse succeeds.
	 */
	private SRBettingOddsResponse requestResponse;

	public SRBettingOddsRequest(int day) {
		this.day = day;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (!parseResponseBase(response)) {
			return;
		}
		try {
			JSONArray odds = mDoc.getJSONArray(Constants.jsonData);
			// The inner map holds one odd per type, so a later odd with the same match and type
			// replaces an earlier one.
			Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchesOdds = new HashMap<>();
			for (int i = 0; i < odds.length(); i++) {
				SRMatchOdd odd = new SRMatchOdd(odds.getJSONObject(i));
				// The inner map is created the first time a match id is seen.
				if (!preMatchesOdds.containsKey(odd.getMatchId())) {
					preMatchesOdds.put(odd.getMatchId(), new HashMap<SRConstMatchOddType, SRMatchOdd>());
				}
				preMatchesOdds.get(odd.getMatchId()).put(odd.getType(), odd);
			}
			requestResponse = new SRBettingOddsResponse(preMatchesOdds);
		} catch (JSONException e) {
			mException = SRException.INVALID_RESPONSE;
		}
	}

	@Override
	public SRBettingOddsResponse getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		// The bookmaker is read from the started SDK's configuration, so SRConfigManager.setup
		// must have run first; for example, bookmaker b and day 1 give "match_prematchodds/b/1".
		return String.format("match_prematchodds/%s/%d", SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker(), day);
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return "match_prematchodds";
	}

	@Override
	public int getContentId() {
		return day;
	}
}
