/*
 * Implements favourites as calls to the backend's "/favourites" path. The kind of favourite is
 * given by a type string in the query or in the body. getInstance returns null until init has run,
 * and each call reads its authorization headers from SRBackendManager when it is created, so the
 * backend manager must be set up first.
 */
package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.requests.SRBackendRequest;
import ag.sportradar.sdk.responses.SRModelIdsResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The favourite tournaments, teams and matches of this installation, kept by the backend.
 */
public final class SRFavouritesManager implements ISRFavouritesManager {

	/**
	 * These strings are sent to the backend as the "type" value and must match what it expects.
	 */
	private static final String TOURNAMENTS = "tournaments";
	private static final String TEAMS = "teams";
	private static final String MATCHES = "matches";

	private static SRFavouritesManager instance;

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRFavouritesManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	/**
	 * Each call replaces any earlier instance.
	 */
	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		instance = new SRFavouritesManager(configuration, bridgeProvider);
	}

	public static SRFavouritesManager getInstance() {
		return instance;
	}

	@Override
	public SRCall<SRModelIdsResponse> getFavouriteTournaments() {
		return getFavourites(TOURNAMENTS);
	}

	@Override
	public SRCall<SRModelIdsResponse> getFavouriteTeams() {
		return getFavourites(TEAMS);
	}

	@Override
	public SRCall<SRModelIdsResponse> getFavouriteMatches() {
		return getFavourites(MATCHES);
	}

	@Override
	public SRCall<SROperationResponse> addTournamentToFavourites(int tournamentId) {
		return addFavourite(TOURNAMENTS, tournamentId);
	}

	@Override
	public SRCall<SROperationResponse> addTeamToFavourites(int teamId) {
		return addFavourite(TEAMS, teamId);
	}

	@Override
	public SRCall<SROperationResponse> addMatchToFavourites(int matchId) {
		return addFavourite(MATCHES, matchId);
	}

	@Override
	public SRCall<SROperationResponse> removeTournamentFromFavourites(int tournamentId) {
		return removeFavourite(TOURNAMENTS, tournamentId);
	}

	@Override
	public SRCall<SROperationResponse> removeTeamFromFavourites(int teamId) {
		return removeFavourite(TEAMS, teamId);
	}

	@Override
	public SRCall<SROperationResponse> removeMatchFromFavourites(int matchId) {
		return removeFavourite(MATCHES, matchId);
	}

	private SRCall<SRModelIdsResponse> getFavourites(String type) {
		// The GET request is an anonymous subclass whose parsing reads the reply's "ids" array.
		// The headers are taken when this method runs, not when the call is executed.
		return new SRNetworkCall<>(new SRBackendRequest<SRModelIdsResponse, JSONObject>("/favourites?type=" + type, SRBackendRequest.Method.Get, SRBackendManager.getInstance().getAuthorizationHeaders(), JSONObject.class) {
			@Override
			public void parseResponse(JSONObject object) {
				List<Integer> ids = new ArrayList<>();
				// A missing "ids" array yields an empty list rather than an error.
				JSONArray array = object.optJSONArray("ids");
				for (int i = 0; array != null && i < array.length(); i++) {
					// optInt turns an entry that is not a number into 0.
					ids.add(array.optInt(i));
				}
				requestResponse = new SRModelIdsResponse(ids);
			}
		});
	}

	private SRCall<SROperationResponse> addFavourite(String type, int id) {
		// Adding sends the type and the id as a JSON body in a POST, for example
		// {"type":"teams","id":7}.
		JSONObject body = new JSONObject();
		try {
			body.put("type", type);
			body.put("id", id);
		} catch (JSONException e) {
			// The keys are non-null constants and the values are a string and an int, so this
			// branch is not expected to run; it turns the checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
		return new SRNetworkCall<>(new OperationRequest("/favourites", SRBackendRequest.Method.Post, body));
	}

	private SRCall<SROperationResponse> removeFavourite(String type, int id) {
		// Removing puts the type and the id in the query and sends no body; for example,
		// removeTeamFromFavourites(7) sends DELETE "/favourites?type=teams&id=7".
		return new SRNetworkCall<>(new OperationRequest(String.format("/favourites?type=%s&id=%d", type, id), SRBackendRequest.Method.Delete, null));
	}


	/**
	 * A backend change answered with {"success": true|false}.
	 */
	private final class OperationRequest extends SRBackendRequest<SROperationResponse, JSONObject> {

		/**
		 * The authorization headers are read when the request is constructed, so SRBackendManager
		 * must already be set up.
		 */
		OperationRequest(String url, Method method, JSONObject body) {
			super(url, method, SRBackendManager.getInstance().getAuthorizationHeaders(), body, JSONObject.class);
		}

		@Override
		public void parseResponse(JSONObject object) {
			// optBoolean reads a missing or non-boolean "success" as false, so an unexpected reply
			// counts as a failed operation.
			requestResponse = new SROperationResponse(object.optBoolean("success"));
		}
	}
}
