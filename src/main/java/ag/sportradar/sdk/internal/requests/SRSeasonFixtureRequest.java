/*
 * Loads the fixtures of one season and returns all its tournaments plus its matches sorted by
 * date. Categories are parsed first, then tournaments linked to those categories, then matches
 * linked to their tournaments. This order matters because each step looks up, in a map, the
 * objects built by the step before it. Home teams listed under venues are passed to
 * SRModelFactory.parseTeam, and their results are not kept here. An empty matches array means the
 * season has no fixtures yet and yields empty lists.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.responses.SRSeasonFixtureResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRSeasonFixtureRequest extends SRFishnetRequest<SRSeasonFixtureResponse> {

	private static final Logger logger = LoggerFactory.getLogger(SRSeasonFixtureRequest.class);
	private SRSeasonFixtureResponse requestResponse;

	private int tournamentId;
	private int seasonId;
	/**
	 * Passed to every category, tournament, match and team parse; its sport id is read for the
	 * venue home teams.
	 */
	private SRSport sport;

	public SRSeasonFixtureRequest(int tournamentId, int seasonId, SRSport sport) {

		this.tournamentId = tournamentId;
		this.seasonId = seasonId;
		this.sport = sport;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (super.parseResponseBase(response)) {

			List<SRTournament> allTournaments = new ArrayList<>();
			List<SRMatchBase> fixtureMatches = new ArrayList<>();
			try {
				JSONObject data = this.mDoc.getJSONObject(Constants.jsonData);
				SRCategory category;
				boolean noMatchesYet;
				// The feed sends matches as an object keyed by match id, or as an empty array when
				// there are none; any value other than an empty array goes on to full parsing.
				if (data.get("matches") instanceof JSONArray) {
					if (((JSONArray) data.get("matches")).length() == 0) {
						noMatchesYet = true;
					} else {
						noMatchesYet = false;
					}
				} else {
					noMatchesYet = false;
				}

				if (!noMatchesYet) {
					Map<Integer, SRCategory> categoriesMap = new HashMap<>();
					JSONObject categories = data.getJSONObject("categories");
					for (int i = 0; i < categories.names().length(); i++) {
						JSONObject categoryJson = categories.getJSONObject(categories.names().getString(i));
						category = new SRCategory(categoryJson, sport);
						categoriesMap.put(category.getCategoryId(), category);
					}

					// The LinkedHashMap keeps tournaments in feed order, and allTournaments holds
					// them in that same order.
					HashMap<Integer, SRTournament> tournamentsMap = new LinkedHashMap<>();
					JSONObject tournaments = data.getJSONObject("tournaments");
					for (int i = 0; i < tournaments.names().length(); i++) {
						JSONObject tournamentJson = tournaments.getJSONObject(tournaments.names().getString(i));
						// A tournament whose _rcid is not among the parsed categories gets a null
						// category.
						category = categoriesMap.get(tournamentJson.getInt("_rcid"));
						SRTournament tournament = new SRTournament(tournamentJson, sport, category);
						tournamentsMap.put(tournament.getTournamentId(), tournament);
						allTournaments.add(tournament);
					}

					JSONObject matches = data.getJSONObject("matches");
					for (int i = 0; i < matches.names().length(); i++) {
						JSONObject matchJson = matches.getJSONObject(matches.names().getString(i));
						// tournament is null when the match's _tid has no entry in "tournaments".
						SRTournament tournament = tournamentsMap.get(matchJson.getInt("_tid"));
						// The match's category is taken from its tournament rather than looked up
						// separately.
						SRMatchBase cachedMatch = SRModelFactory.parseMatch(matchJson, mDob, sport, tournament != null ? tournament.getCategory() : null, tournament, true);
						fixtureMatches.add(cachedMatch);
					}

					if (data.has("venues")) {
						JSONObject venues = data.getJSONObject("venues");
						for (int i = 0; i < venues.names().length(); i++) {

							JSONObject venueJson = venues.getJSONObject(venues.names().getString(i));
							if (venueJson.has("hometeams")) {
								JSONArray hometeamsJson = venueJson.getJSONArray("hometeams");
								for (int t = 0; t < hometeamsJson.length(); t++) {

									JSONObject teamJson = hometeamsJson.getJSONObject(t);
									SRModelFactory.parseTeam(teamJson, sport.getSportId());
								}
							}
						}
					}

					// Sorts ascending by match date, earliest first, which reads getMatchDate on
					// every match.
					Collections.sort(fixtureMatches, new Comparator<SRMatchBase>() {
						@Override
						public int compare(SRMatchBase lhs, SRMatchBase rhs) {
							return lhs.getMatchDate().compareTo(rhs.getMatchDate());
						}
					});
				}
			} catch (JSONException e) {
				// On a JSON error the lists built so far are still returned below.
				logger.error("Exception in SRSeasonFixtureRequest for season {}. Details: {}", seasonId, e.getMessage());
			}

			requestResponse = new SRSeasonFixtureResponse(allTournaments, fixtureMatches);
		}
	}

	@Override
	public SRSeasonFixtureResponse getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		return "livescore_season_fixtures/" + seasonId;
	}

	@Override
	public String getMainIdent() {
		return "tournament";
	}

	@Override
	public String getSubIdent() {
		return "livescore_season_fixtures";
	}

	@Override
	public int getContentId() {
		// Usage is tracked under the tournament id, while the path uses the season id.
		return tournamentId;
	}

}
