/*
 * Fetches the team statistics of one season and turns each entry under data.stats.teams into an
 * SRTeamStatistics for the given sport. A missing or non-object stats or teams value gives an
 * empty list rather than an error.
 */
package ag.sportradar.sdk.internal.requests;

import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.Constants;
import ag.sportradar.sdk.models.SRTeamStatistics;
import ag.sportradar.sdk.responses.SRObjectListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRSeasonTeamsStatisticsRequest extends SRFishnetRequest<SRObjectListResponse<SRTeamStatistics>> {

	private static final Logger logger = LoggerFactory.getLogger(SRSeasonTeamsStatisticsRequest.class);
	private SRObjectListResponse<SRTeamStatistics> requestResponse;

	private final int currentSeasonId;
	private final SRConstSports sportId;

	public SRSeasonTeamsStatisticsRequest(int currentSeasonId, SRConstSports sportId) {

		this.currentSeasonId = currentSeasonId;
		this.sportId = sportId;
	}

	@Override
	public void parseResponse(JSONObject response) {
		if (super.parseResponseBase(response)) {

			List<SRTeamStatistics> teamsStatistics = new ArrayList<>();
			try {
				JSONObject data = this.mDoc.getJSONObject(Constants.jsonData);
				// Checking the type with opt and instanceof first means a stats value sent as
				// something else, such as an array, is skipped instead of raising a JSONException.
				if (data.has("stats") && data.opt("stats") instanceof JSONObject) {

					JSONObject stats = data.getJSONObject("stats");
					if (stats.has("teams") && stats.opt("teams") instanceof JSONObject) {

						JSONObject teams = stats.getJSONObject("teams");
						// Each key is a team id, and the list follows the order in which the
						// JSONObject yields its keys.
						Iterator<String> i = teams.keys();
						while (i.hasNext()) {
							String teamId = i.next();
							JSONObject teamsStatsJson = teams.getJSONObject(teamId);

							// Every team's statistics are parsed with the same sport passed to the
							// constructor.
							SRTeamStatistics teamStatistics = new SRTeamStatistics(teamsStatsJson, sportId);
							teamsStatistics.add(teamStatistics);
						}
					}
				}
			} catch (JSONException e) {
				// A parse error keeps the statistics read so far, and they are still wrapped
				// below.
				logger.error("Exception in SRSeasonTeamsStatisticsRequest for season {}. Details: {}", currentSeasonId, e.getMessage());
			}

			// The list is wrapped even when it is empty or was cut short by a JSON error.
			requestResponse = new SRObjectListResponse<>(teamsStatistics, Long.MAX_VALUE);
		}
	}

	@Override
	public SRObjectListResponse<SRTeamStatistics> getResponse() {
		return requestResponse;
	}

	@Override
	public String getUrlPath() {
		return "stats_season_teamstats/" + currentSeasonId;
	}

	@Override
	public String getMainIdent() {
		return "tournament_season";
	}

	@Override
	public String getSubIdent() {
		return "stats_season_teamstats/";
	}

	@Override
	public int getContentId() {
		// The season id serves both as part of the path and as the content id for usage tracking.
		return currentSeasonId;
	}
}
