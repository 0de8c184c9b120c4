/*
 * Walks the day's feed from the top down and fills one flat list for each level, which the
 * response receives together. A sport, category or tournament the filter rejects is skipped along
 * with everything under it. Each kept object is swapped for its cached instance before its
 * children are parsed, so the children are built against the shared cached parent. One malformed
 * node aborts the whole feed.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRFullFeedResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The matches of one day (an offset from today): sports, each with its "realcategories", each
 * with its "tournaments", each with its "matches". Everything the backend's filter lets through
 * goes into the cache, and the cached objects are answered.
 */
public class SRFullFeedRequest extends SRFishnetRequest<SRFullFeedResponse> {

	private static final Logger logger = LoggerFactory.getLogger(SRFullFeedRequest.class);

	private final int day;
	private SRFullFeedResponse requestResponse;

	public SRFullFeedRequest(int day) {
		this.day = day;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (!parseResponseBase(response)) {
			return;
		}
		List<SRSport> sports = new ArrayList<>();
		List<SRCategory> categories = new ArrayList<>();
		List<SRTournamentBase> tournaments = new ArrayList<>();
		List<SRMatchBase> matches = new ArrayList<>();
		// The backend manager may not have been started yet; a null filter lets every sport,
		// category and tournament through.
		SRExtConfiguration.Filter filter = SRBackendManager.getInstance() != null ? SRBackendManager.getInstance().getFilter() : null;
		try {
			JSONArray sportsJson = mDoc.getJSONArray(Constants.jsonData);
			for (int s = 0; s < sportsJson.length(); s++) {
				JSONObject sportJson = sportsJson.getJSONObject(s);
				SRSport sport = new SRSport(sportJson);
				// Unknown sports are dropped even when there is no filter. The filter tests the
				// numeric sport id, not the enum.
				if (sport.getSportId() == SRConstSports.SPORT_UNKNOWN || (filter != null && !filter.testSportId(sport.getSportId().getSportId()))) {
					continue;
				}
				// Replacing the sport here, before the categories are parsed, makes each category
				// point at the cached sport rather than the fresh copy. The same holds for
				// categories and tournaments further down.
				sport = SRModelFactory.cached(sport);
				sports.add(sport);

				// getJSONArray throws when the key is missing. That ends the walk, discards the
				// lists built so far and sets INVALID_RESPONSE.
				JSONArray categoriesJson = sportJson.getJSONArray("realcategories");
				for (int c = 0; c < categoriesJson.length(); c++) {
					JSONObject categoryJson = categoriesJson.getJSONObject(c);
					SRCategory category = new SRCategory(categoryJson, sport);
					if (filter != null && !filter.testCategoryId(category.getCategoryId())) {
						continue;
					}
					category = SRModelFactory.cached(category);
					categories.add(category);

					JSONArray tournamentsJson = categoryJson.getJSONArray("tournaments");
					for (int t = 0; t < tournamentsJson.length(); t++) {
						JSONObject tournamentJson = tournamentsJson.getJSONObject(t);
						// parseTournament picks the tennis class from the sport, so the sport must
						// already be resolved.
						SRTournamentBase tournament = SRModelFactory.parseTournament(tournamentJson, sport, category);
						if (filter != null && !filter.testTournamentId(tournament.getTournamentId())) {
							continue;
						}
						tournament = SRModelFactory.cached(tournament);
						tournaments.add(tournament);

						JSONArray matchesJson = tournamentJson.getJSONArray("matches");
						for (int m = 0; m < matchesJson.length(); m++) {
							// Matches get no filter test of their own. Passing true, true merges
							// each match into its cached instance and parses its events, so the
							// list holds the cached matches.
							matches.add(SRModelFactory.parseMatch(matchesJson.getJSONObject(m), mDob, sport, category, tournament, true, true));
						}
					}
				}
			}
			// The response is built only when the whole walk finished without a JSON error.
			// mMaxAge comes from the envelope.
			requestResponse = new SRFullFeedResponse(day, mDob, mMaxAge, sports, categories, tournaments, matches);
		} catch (JSONException e) {
			logger.error("Error in SRFullFeedRequest. Details: {}", e.getMessage());
			mException = SRException.INVALID_RESPONSE;
		}
	}

	@Override
	public SRFullFeedResponse getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		// For example, day 0 gives "livescore_fullfeed/0".
		return "livescore_fullfeed/" + day;
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return "livescore_fullfeed";
	}

	@Override
	public int getContentId() {
		return day;
	}
}
