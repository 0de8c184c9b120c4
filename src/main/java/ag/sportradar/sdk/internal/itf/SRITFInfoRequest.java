/*
 * Requests one day's ITF data from the client_dayinfo endpoint and turns it into cached tennis
 * tournaments and matches, each linked to its ITF info in SRITFInfoHolder. parseResponse first
 * makes sure a tennis sport entry is cached, then parses every tournament into a map keyed by id.
 * It then walks the matches, links each to its tournament through _tid, and fills missing
 * tournament idents and names from the match info. Tournaments still without a name at the end are
 * dropped from the collected list. Past days get a cache ident and a one-hour TTL; today and later
 * days get a null ident and TTL -1.
 */
package ag.sportradar.sdk.internal.itf;

import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.requests.SRFishnetRequest;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentTennis;
import ag.sportradar.sdk.responses.SRMatchesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRITFInfoRequest extends SRFishnetRequest<SRMatchesResponse> {

	private static final Logger logger = LoggerFactory.getLogger(SRITFInfoRequest.class);

	/**
	 * day is appended to the URL path; today is only compared with day to decide caching.
	 */
	private final int day;
	private final int today;

	/**
	 * Collected during parseResponse as the cached, merged instances.
	 */
	private List<SRMatchBase> matches;
	private List<SRTournamentBase> tournaments;

	public SRITFInfoRequest(int day, int today) {
		this.day = day;
		this.today= today;
		matches = new ArrayList<SRMatchBase>();
		tournaments = new ArrayList<SRTournamentBase>();
	}

	@Override
	public void parseResponse(JSONObject response) {

		// Parsing continues only when parseResponseBase returns true; mDoc and mDob read below
		// come from the base class.
		if (super.parseResponseBase(response)) {
			try {
				// Cache static sport detail data (tennis only)
				Map<String, Object> tennisMap = new HashMap<String, Object>();
				// The hand-built Tennis sport with id 5 is merged into any cached copy, so every
				// tournament and match below points at that one cached SRSport.
				tennisMap.put("_id", 5);
				tennisMap.put("_sid", 5);
				tennisMap.put("name", "Tennis");

				SRSport tennisSport = new SRSport(new JSONObject(tennisMap));

				SRSport cachedSport = SRCacheManager.getInstance().get(SRSport.class, tennisSport.getSportId());
				if (cachedSport == null) {
					cachedSport = tennisSport;
				} else {
					cachedSport.merge(tennisSport);
				}
				SRCacheManager.getInstance().put(tennisSport.getSportId(), cachedSport);

				final JSONObject data = mDoc.getJSONObject(Constants.jsonData);

				// First parse tournaments. Using the map, relate tournament and matches
                final Map<Integer, SRTournamentTennis> tournamentTennisMap = new HashMap<Integer, SRTournamentTennis>();
				final List<SRTournamentTennis> unnamedTournaments = new ArrayList<SRTournamentTennis>();

                // Only a JSON object is parsed here; any other value type skips the section. A
                // missing key makes data.get throw JSONException, which ends parsing through the
                // catch below.
                if (data.get("tournaments") instanceof JSONObject) {
                    final JSONObject tournamentsJson = data.getJSONObject("tournaments");
                    final JSONArray names = tournamentsJson.names();

                    for (int i = 0; i < names.length(); ++i) {
                        final JSONObject tournamentInfoJson = tournamentsJson.getJSONObject(names.getString(i));
                        final SRITFTournamentInfo tournamentInfo = new SRITFTournamentInfo(tournamentInfoJson);

                        // The same JSON feeds both the ITF info and the model tournament. The
                        // model is merged into any cached tournament with the same id, so existing
                        // holders of that object see the update.
                        final SRTournamentTennis tournament = new SRTournamentTennis(tournamentInfoJson, cachedSport, null);
                        SRTournamentTennis cachedTournament = (SRTournamentTennis) SRCacheManager.getInstance().get(SRTournamentBase.class, tournament.getTournamentId());
                        if (cachedTournament == null) {
                            cachedTournament = tournament;
                        } else {
                            cachedTournament.merge(tournament);
                        }

                        SRCacheManager.getInstance().put(cachedTournament.getTournamentId(), cachedTournament);

                        tournaments.add(cachedTournament);
						if (tournamentInfo.getName() == null) {
							unnamedTournaments.add(cachedTournament);
						}

                        // The info is keyed by cachedTournament, the same instance that is added
                        // to tournaments.
                        SRITFInfoHolder.getInstance().setTournamentInfo(cachedTournament, tournamentInfo);

                        // Keyed by the info's _id, which each match's _tid is looked up against
                        // below. A later tournament with the same id replaces the earlier entry.
                        tournamentTennisMap.put(tournamentInfo.getTournamentId(), cachedTournament);
                    }
                }


				// Matches are parsed only after all tournaments, because each match looks its
				// tournament up in tournamentTennisMap.
				if (data.get("matches") instanceof JSONObject) {
                    final JSONObject matchesJson = data.getJSONObject("matches");
                    final JSONArray names = matchesJson.names();

                    for (int i = 0; i < names.length(); ++i) {
                        final JSONObject matchInfoJson = matchesJson.getJSONObject(names.getString(i));
                        final SRITFMatchInfo matchInfo = new SRITFMatchInfo(matchInfoJson);

                        // Entries without a nested match object are skipped, so their info is
                        // never stored in the holder.
                        if (matchInfoJson.has("match")) {
                            // We have a JSON match, so add it to cache
                            final JSONObject matchJson = matchInfoJson.getJSONObject("match");

                            // find the appropriate tournament; it and its info are null when _tid
                            // names none of the tournament section
                            final SRTournamentTennis tournament = tournamentTennisMap.get(matchJson.optInt("_tid"));
                            // optInt gives 0 for a missing _tid, which finds a tournament only if
                            // one has id 0.
                            final SRITFTournamentInfo tournamentInfo = tournament != null ? SRITFInfoHolder.getInstance().getTournamentInfo(tournament) : null;
							// The first match that carries a value fills a missing tournament
							// ident or name, and later matches leave it alone. Naming a tournament
							// takes it off the unnamed list, so it survives the cleanup at the
							// end.
							if (tournamentInfo != null && tournamentInfo.getTournamentIdent() == null) {
								tournamentInfo.setTournamentIdent(matchInfo.getTournamentIdent());
							}

							if (tournamentInfo != null && tournamentInfo.getName() == null) {
								tournamentInfo.setName(matchInfo.getTournamentName());
								unnamedTournaments.remove(tournament);
							}

                            // tournament is null here when _tid matched no parsed tournament.
                            final SRMatchTennis match =
                                    new SRMatchTennis(matchJson, mDob, cachedSport, null, tournament);

                            SRMatchTennis cachedMatch =
                                    (SRMatchTennis) SRCacheManager.getInstance().get(
                                            SRMatchBase.class, match.getMatchId());
                            if (cachedMatch == null) {
                                cachedMatch = match;
                            } else {
                                cachedMatch.merge(match);
                            }

                            SRCacheManager.getInstance().put(
                                    cachedMatch.getMatchId(), cachedMatch);

                            // The ITF info is attached to the cached match, the same instance
                            // added to matches.
                            SRITFInfoHolder.getInstance().setMatchInfo(cachedMatch, matchInfo);

                            matches.add(cachedMatch);
                        }

                    }
                }

				// Remove tournaments that still have no ITF name
				if (!unnamedTournaments.isEmpty()) {
					// This runs after all matches, so a name supplied by any match of the day
					// keeps its tournament. removeAll compares by equals. Removed tournaments stay
					// in the cache and in SRITFInfoHolder; only this request's list loses them.
					tournaments.removeAll(unnamedTournaments);
				}

			} catch (JSONException e) {
				// A JSON error stops parsing at that point, and tournaments and matches already
				// processed stay cached and collected.
				logger.error("Error in SRITFMatchInfoRequest for day {}. Details: {}", day, e.getMessage());
			}

		}
	}

	@Override
	public SRMatchesResponse getResponse() {
		return null;
	}

	@Override
	public String getUrlPath() {
		return "client_dayinfo/" + day;
	}

	@Override
	public String getCacheIdent() {
		// For a past day, say day 3 with today 5, the ident is client_dayinfo_3 and the TTL below
		// is 3600 seconds. For day 5 or later the ident is null and the TTL is -1.
		return (this.day < this.today) ? getUrlPath().replace("/", "_") : null;
	}

	@Override
	public int getCacheTTLSeconds() {
		return this.day < this.today ? 60 * 60 * 1 : -1;
	}

	@Override
	public String getMainIdent() {
		return null;
	}

	@Override
	public String getSubIdent() {
		return "client_dayinfo";
	}

	@Override
	public int getContentId() {
		return 0;
	}
}
