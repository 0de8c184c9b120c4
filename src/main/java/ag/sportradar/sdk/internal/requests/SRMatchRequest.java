/*
 * Fetches one match and resolves its parents through the cache in the order sport, category,
 * tournament, then the match. Each step receives the cached result of the step before it. If any
 * of the four keys is missing, the response stays null and INVALID_RESPONSE is set.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRObjectResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One match by id, "match_get/<matchId>": data {"sport", "category", "tournament", "match"} in the
 * JSON of the full feed. Sport, category, tournament and match go into the cache (or are merged
 * into the cached ones), and the cached match is answered.
 */
public class SRMatchRequest extends SRFishnetRequest<SRObjectResponse<SRMatchBase>> {

	private static final Logger logger = LoggerFactory.getLogger(SRMatchRequest.class);

	private final int matchId;
	private SRObjectResponse<SRMatchBase> requestResponse;

	public SRMatchRequest(int matchId) {
		this.matchId = matchId;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (!parseResponseBase(response)) {
			return;
		}
		try {
			JSONObject data = mDoc.getJSONObject(Constants.jsonData);
			// The order matters: the category is built with the cached sport, and the tournament
			// with both the cached sport and the cached category.
			SRSport sport = SRModelFactory.cached(new SRSport(data.getJSONObject("sport")));
			SRCategory category = SRModelFactory.cached(new SRCategory(data.getJSONObject("category"), sport));
			SRTournamentBase tournament = SRModelFactory.cached(SRModelFactory.parseTournament(data.getJSONObject("tournament"), sport, category));

			// The two flags cache the match without parsing events, so the events of a cached
			// match are left as they were. The id of the answered match comes from the JSON;
			// matchId is used only for the URL and the log.
			SRMatchBase match = SRModelFactory.parseMatch(data.getJSONObject("match"), mDob, sport, category, tournament, true, false);
			requestResponse = new SRObjectResponse<>(match);
		} catch (JSONException e) {
			logger.error("Error in SRMatchRequest for match {}. Details: {}", matchId, e.getMessage());
			mException = SRException.INVALID_RESPONSE;
		}
	}

	@Override
	public SRObjectResponse<SRMatchBase> getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		// For example, matchId 42 gives "match_get/42".
		return "match_get/" + matchId;
	}

	@Override
	public String getMainIdent() {
		return "match";
	}

	@Override
	public String getSubIdent() {
		return "match_get";
	}

	@Override
	public int getContentId() {
		return matchId;
	}
}
