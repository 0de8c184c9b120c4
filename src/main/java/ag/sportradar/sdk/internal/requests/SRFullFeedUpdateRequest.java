/*
 * Parses the full event feed (event_get, or event_getitf in ITF builds) into a list of new events
 * and a list of updated matches. Each entry of the data array is filtered by sport and by the
 * backend filter, then tied to a match already held in SRCacheManager and turned into an SREvent.
 * When the entry carries match data, the event is also attached to a freshly parsed match, whose
 * last event is set if the event is newer than the cached one. Entries whose match is not cached
 * are skipped. The results become one SRFullFeedUpdateResponse stamped with the feed's dob and max
 * age.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.BuildConfig;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRFullFeedUpdateResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRFullFeedUpdateRequest extends SRFishnetRequest<SRFullFeedUpdateResponse> {

	private static final Logger logger = LoggerFactory.getLogger(SRFullFeedUpdateRequest.class);

	/**
	 * These lists accumulate across the parse loop, and each parsed match is added only once.
	 */
	private List<SRMatchBase> matches = new ArrayList<>();
	private List<SREvent> events = new ArrayList<>();
	/**
	 * Stays null until a parse gets past parseResponseBase.
	 */
	private SRFullFeedUpdateResponse requestResponse;

	@Override
	public void parseResponse(JSONObject response) {

		if (super.parseResponseBase(response)) {

			try {
				JSONArray data = this.mDoc.getJSONArray(Constants.jsonData);
				SRExtConfiguration.Filter filter = null;

				// Without a backend manager no filter applies, so only the sport check below
				// removes entries.
				if (SRBackendManager.getInstance() != null) {
					filter = SRBackendManager.getInstance().getFilter();
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject eventJson = data.getJSONObject(i);

					int sportId = eventJson.getInt("_sid");
					int categoryId = eventJson.getInt("_rcid");
					int tournamentId = eventJson.getInt("_tid");
					int matchid = eventJson.getInt("matchid");

					// For example, an entry with a sport id that SRConstSports does not know, or
					// with a tournament the filter rejects, is dropped before any cache lookup.
					if (SRConstSports.parse(sportId) == SRConstSports.SPORT_UNKNOWN ||
							(filter != null
									&& (!filter.testSportId(sportId) || !filter.testCategoryId(categoryId) || !filter.testTournamentId(tournamentId)))) {
						continue;
					}

					SRMatchBase parsedMatch = null;
					SRMatchBase cachedMatch;
					// Entries with a nested match object get a new match model; the others only
					// look up the cached match by matchid.
					if (eventJson.has("match")) {
						SRSport sport = SRCacheManager.getInstance().get(SRSport.class, sportId);
						// Without a cached sport the match cannot be parsed, so the entry is
						// skipped.
						if (sport == null)
							continue;

						SRCategory category = SRCacheManager.getInstance().get(SRCategory.class, categoryId);
						SRTournamentBase tournament = SRCacheManager.getInstance().get(SRTournamentBase.class, tournamentId);

						parsedMatch = SRModelFactory.parseMatch(eventJson.getJSONObject("match"), mDob, sport, category, tournament, false, false);

						cachedMatch = SRCacheManager.getInstance().get(SRMatchBase.class, parsedMatch.getMatchId());
						// A match that is not already cached is not added, and its event is
						// dropped with it.
						if (cachedMatch == null) {
							continue;
						}
						// Several events of one match update the same parsed match.
						int listed = matches.indexOf(parsedMatch);
						// indexOf relies on SRMatchBase equality; the instance already in the list
						// is reused so that all events of one match gather on one object.
						if (listed >= 0) {
							parsedMatch = matches.get(listed);
						}
					} else {
						cachedMatch = SRCacheManager.getInstance().get(SRMatchBase.class, matchid);
					}

					if (cachedMatch == null) {
						logger.warn("Ignoring event because match for this event wasn't found in cache (Match id - " + matchid + ").");
						continue;
					}

					SREvent event = SRModelFactory.parseEvent(eventJson, cachedMatch);
					// Null or unknown-type events are skipped before they reach the list.
					if (event == null || event.getTypeId() == SRConstEventTypes.EVENTTYPE_UNKNOWN) {
						continue;
					}
					events.add(event);

					// The parsed match carries its events of this update into the cached match.
					if (parsedMatch != null) {
						parsedMatch.addEvents(Collections.singletonList(event));
					}

					// For example, with a cached last event at 1000 ms, an event at 900 ms or at
					// 1000 ms leaves the last event as it is, while one at 1100 ms is set on
					// parsedMatch.
					if (cachedMatch.getLastEvent() != null &&
							cachedMatch.getLastEvent().getCreatedDateTime().getTime() >= event.getCreatedDateTime().getTime()) {

						logger.debug("Last event not set, due to create date time. Details: match (" + cachedMatch.getMatchId()
								+ "), event (" + event.getEventId() + "): "
								+ event.getCreatedDateTime().getTime() + ", " + cachedMatch.getLastEvent().getCreatedDateTime().getTime());
					} else {
						if (parsedMatch != null) {
							parsedMatch.setLastEvent(event);
						}
					}

					// The match is added once; later events of the same match find it through the
					// indexOf lookup above.
					if (parsedMatch != null && !matches.contains(parsedMatch)) {
						matches.add(parsedMatch);
					}
				}
			} catch (JSONException e) {

				// A malformed entry stops the loop, but whatever was collected before it is still
				// returned below.
				logger.error("Error in SRFullFeedUpdateRequest. Details: " + e.getMessage());
			}

			// The response is built even after a JSON error, so a partial update still reaches
			// callers.
			requestResponse = new SRFullFeedUpdateResponse(mDob, mMaxAge, matches, events);
		}
	}

	@Override
	public SRFullFeedUpdateResponse getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		return BuildConfig.ITF_TARGET ? "event_getitf" : "event_get";
	}

	@Override
	public String getDataTrafficIdent() {
		// Returns the path so traffic is keyed even though the sub ident is null.
		return getUrlPath();
	}

	@Override
	public String getMainIdent() {
		// Null idents mean parseResponseBase does not track usage for this feed.
		return null;
	}

	@Override
	public String getSubIdent() {
		return null;
	}

	@Override
	public int getContentId() {
		return 0;
	}

}
