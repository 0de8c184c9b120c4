package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.SRInternalConfig;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.responses.SRObjectListResponse;
import ag.sportradar.sdk.responses.SRResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of all teams. Team JSON: "_id" (team id), "uid" (unique team id), "_sid", "name",
 * "longname", "abbr", "suffix", "iscountry" and an optional "cc" country object.
 */
public abstract class SRTeamBase extends SRObject implements ISRNotificationSubscribable {

	private static final long serialVersionUID = 1L;

	protected int teamId;
	protected int teamUid;
	protected SRConstSports sportId;
	protected String name;
	protected String longName;
	protected String abbr;
	protected String suffix;
	protected boolean country;
	protected SRCountry countryObject;

	protected SRTeamBase(JSONObject json, SRConstSports sport) {
		teamId = json.optInt("_id");
		teamUid = readInt(json, "uid", 0);
		sportId = sport != null && sport != SRConstSports.SPORT_UNKNOWN ? sport : SRConstSports.parse(readInt(json, "_sid", -1));
		name = readString(json, "name");
		longName = readString(json, "longname");
		abbr = readString(json, "abbr");
		suffix = readString(json, "suffix");
		country = json.optBoolean("iscountry");
		countryObject = SRCountry.parse(json, "cc");
	}

	/**
	 * Fetches the teams of the tournament's current season (feed "stats_season_teams/{seasonId}",
	 * data: "teams").
	 */
	public static SRCall<SRObjectListResponse<SRTeamBase>> getTeamsForTournament(final SRTournament tournament) {
		return new SRNetworkCall<>(new SRFeedRequest<>("stats_season_teams", tournament.getCurrentSeasonId(), new SRFeedRequest.Parser<SRObjectListResponse<SRTeamBase>>() {
			@Override
			public SRObjectListResponse<SRTeamBase> parse(JSONObject data, long dob) throws JSONException {
				List<SRTeamBase> teams = new ArrayList<>();
				JSONArray teamsJson = data.getJSONArray("teams");
				for (int i = 0; i < teamsJson.length(); i++) {
					teams.add(SRModelFactory.createTeam(teamsJson.getJSONObject(i), tournament.getSportIdent()));
				}
				return new SRObjectListResponse<>(teams, Long.MAX_VALUE);
			}
		}));
	}

	/**
	 * A call of the team's info feed ("stats_team_info/{uid}", data: "team", "tournaments" and, for
	 * tennis players, "ranking"); the parser reads what it needs.
	 */
	protected static <R extends SRResponse> SRCall<R> infoCall(int teamUid, SRFeedRequest.Parser<R> parser) {
		return new SRNetworkCall<>(new SRFeedRequest<>("stats_team_info", teamUid, parser));
	}

	/**
	 * Fetches the tournaments the team plays in (blocking).
	 */
	protected List<SRTournament> loadTournaments() {
		return infoCall(teamUid, new SRFeedRequest.Parser<SRObjectListResponse<SRTournament>>() {
			@Override
			public SRObjectListResponse<SRTournament> parse(JSONObject data, long dob) throws JSONException {
				List<SRTournament> tournaments = new ArrayList<>();
				JSONArray tournamentsJson = data.getJSONArray("tournaments");
				SRSport sport = SRCacheManager.getInstance().get(SRSport.class, sportId);
				for (int i = 0; i < tournamentsJson.length(); i++) {
					tournaments.add(SRModelFactory.parseTournament(tournamentsJson.getJSONObject(i), sport, null));
				}
				return new SRObjectListResponse<>(tournaments, Long.MAX_VALUE);
			}
		}).get().getDataList();
	}

	/**
	 * Season-level team id.
	 */
	public int getTeamId() {
		return teamId;
	}

	/**
	 * Unique team id, 0 when unknown.
	 */
	public int getTeamUid() {
		return teamUid;
	}

	public SRConstSports getSportId() {
		return sportId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Long name, the name when no long name was sent.
	 */
	public String getLongName() {
		return longName != null ? longName : name;
	}

	/**
	 * Abbreviation, derived from the name when none was sent.
	 */
	public String getAbbr() {
		if (abbr == null && name != null) {
			String trimmed = name.trim();
			return trimmed.length() > 3 ? trimmed.substring(0, 3).toUpperCase() : trimmed.toUpperCase();
		}
		return abbr;
	}

	/**
	 * Suffix of the name (e.g. "U21"), may be null.
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * True for national teams.
	 */
	public boolean isCountry() {
		return country;
	}

	/**
	 * Country of the team, may be null.
	 */
	public SRCountry getCountry() {
		return countryObject;
	}

	/**
	 * URL of the team's crest: "{feed host}/ls/crest/{big|small}/{uid}.png".
	 */
	public String teamCrestURL(boolean large) {
		return String.format(SRInternalConfig.CREST_URL_FORMAT, feedHost()) + "/" + (large ? "big" : "small") + "/" + teamUid + ".png";
	}

	/**
	 * URL of the team's jersey: "{feed host}/ls/jerseys/{uid}.png".
	 */
	public String teamJerseyURL() {
		return String.format(SRInternalConfig.JERSEYS_URL_FORMAT, feedHost()) + "/" + teamUid + ".png";
	}

	private static String feedHost() {
		SRConfigManager configManager = SRConfigManager.getInstance();
		SRExtConfiguration configuration = configManager != null ? configManager.getConfiguration() : null;
		if (configuration != null && configuration.getFeedUrl() != null) {
			return configuration.getFeedUrl();
		}
		return SRInternalConfig.DEFAULT_FEED_URL;
	}

	/**
	 * Equal by unique id when both teams have one, by team id otherwise.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRTeamBase)) {
			return false;
		}
		SRTeamBase other = (SRTeamBase) o;
		if (teamUid > 0 && other.teamUid > 0) {
			return teamUid == other.teamUid;
		}
		return teamId == other.teamId;
	}

	@Override
	public int hashCode() {
		return teamUid > 0 ? teamUid : teamId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + teamId + "/" + teamUid + ", " + name + "}";
	}
}
