package ag.sportradar.sdk.models;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.helper.SRFixtureStructure;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.internal.requests.SRSeasonFixtureRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;
import ag.sportradar.sdk.responses.SRObjectListResponse;
import ag.sportradar.sdk.responses.SRObjectResponse;
import ag.sportradar.sdk.responses.SRTournamentResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A season tournament. A unique tournament is an SRTournament whose id equals its unique id.
 */
public class SRTournament extends SRTournamentBase {

	private static final long serialVersionUID = 1L;

	private volatile List<SRLiveTableItem> liveTableItems;
	private transient volatile SRFixtureStructure seasonFixtureStructure;
	private volatile List<SRTopListItem> topList;

	public SRTournament(JSONObject json, SRSport sport, SRCategory category) {
		super(json, sport, category);
	}

	/**
	 * Fetches the tree of sports, categories, unique tournaments and tournaments (feed
	 * "livescore_tournament_structure", data: see SRTournamentStructure). The name is kept as the
	 * app uses it.
	 */
	public static SRCall<SRObjectResponse<SRTournamentStructure>> getTournamenStructure() {
		return new SRNetworkCall<>(new SRFeedRequest<>("livescore_tournament_structure", 0, new SRFeedRequest.Parser<SRObjectResponse<SRTournamentStructure>>() {
			@Override
			public SRObjectResponse<SRTournamentStructure> parse(JSONObject data, long dob) {
				return new SRObjectResponse<>(new SRTournamentStructure(data));
			}
		}));
	}

	/**
	 * Fetches a tournament with its unique tournament (feed "livescore_tournament/{id}", data:
	 * "sport", "category", "tournament" and "uniquetournament").
	 */
	public static SRCall<SRTournamentResponse> getById(int tournamentId) {
		return new SRNetworkCall<>(new SRFeedRequest<>("livescore_tournament", tournamentId, new SRFeedRequest.Parser<SRTournamentResponse>() {
			@Override
			public SRTournamentResponse parse(JSONObject data, long dob) throws JSONException {
				SRSport sport = new SRSport(data.getJSONObject("sport"));
				SRCategory category = new SRCategory(data.getJSONObject("category"), sport);
				JSONObject uniqueJson = data.optJSONObject("uniquetournament");
				return new SRTournamentResponse(SRModelFactory.parseTournament(data.getJSONObject("tournament"), sport, category),
						uniqueJson != null ? SRModelFactory.parseTournament(uniqueJson, sport, category) : null);
			}
		}));
	}

	/**
	 * Id of the unique tournament this season tournament belongs to (the name is kept as the app
	 * uses it).
	 */
	public int getUniqeTournamentId() {
		return uniqueTournamentId;
	}

	/**
	 * Id of the current season, 0 when unknown.
	 */
	public int getCurrentSeasonId() {
		return seasonId;
	}

	/**
	 * Rows of the league table, null until loaded.
	 */
	public List<SRLiveTableItem> getLiveTableItems() {
		return liveTableItems;
	}

	public void setLiveTableItems(List<SRLiveTableItem> liveTableItems) {
		this.liveTableItems = liveTableItems != null ? Collections.unmodifiableList(new ArrayList<>(liveTableItems)) : null;
	}

	/**
	 * Fixtures of the current season by round, null until loaded.
	 */
	public SRFixtureStructure getSeasonFixtureStructure() {
		return seasonFixtureStructure;
	}

	/**
	 * Players of the current season with their goals, assists and cards, null until loaded.
	 */
	public List<SRTopListItem> getTopList() {
		return topList;
	}

	/**
	 * Loads the league table ("stats_season_livetable/{seasonId}", data: "rows"), the season's
	 * fixtures and the top list ("stats_season_toplist/{seasonId}", data: "players") of the
	 * current season.
	 */
	@Override
	protected void loadProperty(ISRLoadableProperty property) {
		if (property == SRTournamentProperties.Trackable.LiveTable) {
			List<SRLiveTableItem> rows = new ArrayList<>();
			for (JSONObject row : fetchItems("stats_season_livetable", "rows")) {
				rows.add(new SRLiveTableItem(row, getSportIdent()));
			}
			setLiveTableItems(rows);
		} else if (property == SRTournamentProperties.Loadable.SeasonFixtureStructure) {
			seasonFixtureStructure = new SRFixtureStructure(new SRNetworkCall<>(new SRSeasonFixtureRequest(tournamentId, seasonId, sport)).get());
		} else if (property == SRTournamentProperties.Loadable.TopList) {
			List<SRTopListItem> items = new ArrayList<>();
			for (JSONObject item : fetchItems("stats_season_toplist", "players")) {
				items.add(new SRTopListItem(item, getSportIdent()));
			}
			topList = Collections.unmodifiableList(items);
		} else {
			super.loadProperty(property);
		}
	}

	/**
	 * The objects of the array under the key of a season feed's data.
	 */
	private List<JSONObject> fetchItems(String feed, final String key) {
		return new SRNetworkCall<>(new SRFeedRequest<>(feed, seasonId, new SRFeedRequest.Parser<SRObjectListResponse<JSONObject>>() {
			@Override
			public SRObjectListResponse<JSONObject> parse(JSONObject data, long dob) throws JSONException {
				List<JSONObject> items = new ArrayList<>();
				JSONArray array = data.getJSONArray(key);
				for (int i = 0; i < array.length(); i++) {
					items.add(array.getJSONObject(i));
				}
				return new SRObjectListResponse<>(items, Long.MAX_VALUE);
			}
		})).get().getDataList();
	}
}
