/*
 * Keeps a per-installation cache of push notification subscriptions, keyed "match:", "team:" or
 * "tournament:" plus the id, and syncs it with the backend's /subscriptions endpoint. init must
 * run first: it creates the singleton and fills the cache with a blocking GET.
 * getSubscriptionTypes answers from that cache alone. subscribe posts the chosen types and
 * replaces the cached entry only when the backend reports success. The push device token is
 * registered separately and is remembered through the bridge provider.
 */
package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.requests.SRBackendJSONObjectRequest;
import ag.sportradar.sdk.internal.requests.SRBackendRequest;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRJSONObjectResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Push notification subscriptions of this installation, kept by the backend.
 */
public final class SRNotificationManager implements ISRNotificationManager {

	private static final Logger logger = LoggerFactory.getLogger(SRNotificationManager.class);

	/**
	 * What can be pushed for every sport; soccer and futsal add cards and substitutions.
	 */
	private static final List<SRConstEventTypes> EVENT_TYPES = Arrays.asList(SRConstEventTypes.EVENTTYPE_MATCH_ABOUT_TO_START,
			SRConstEventTypes.EVENTTYPE_MATCH_STARTED, SRConstEventTypes.EVENTTYPE_SCORE_CHANGED,
			SRConstEventTypes.EVENTTYPE_MATCH_STATUS, SRConstEventTypes.EVENTTYPE_MATCH_ENDED);
	private static final List<SRConstEventTypes> SOCCER_EVENT_TYPES = Arrays.asList(SRConstEventTypes.EVENTTYPE_YELLOW_CARD,
			SRConstEventTypes.EVENTTYPE_RED_CARD, SRConstEventTypes.EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW,
			SRConstEventTypes.EVENTTYPE_SUBSTITUTION);

	/**
	 * Null until init runs, and getInstance returns it as is.
	 */
	private static SRNotificationManager instance;

	/**
	 * Subscribed event types by "type:id", as the backend keeps them.
	 */
	private final Map<String, Set<SRConstEventTypes>> subscriptions = new ConcurrentHashMap<>();

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRNotificationManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	/**
	 * Loads this installation's subscriptions from the backend (blocking).
	 */
	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		// The instance is set before the request, so after a failed load getInstance still returns
		// a manager whose cache is empty or partly filled.
		instance = new SRNotificationManager(configuration, bridgeProvider);
		try {
			// Blocks the calling thread until the GET completes. The response must hold a
			// "subscriptions" array of objects, each with "key" and "events".
			SRJSONObjectResponse response = new SRNetworkCall<>(new SRBackendJSONObjectRequest("/subscriptions", SRBackendRequest.Method.Get, SRBackendManager.getInstance().getAuthorizationHeaders())).get();
			JSONArray list = response.jsonObject.getJSONArray("subscriptions");
			for (int i = 0; i < list.length(); i++) {
				JSONObject subscription = list.getJSONObject(i);
				instance.subscriptions.put(subscription.getString("key"), parseEventTypes(subscription.getJSONArray("events")));
			}
		} catch (Exception e) {
			// Any failure stops the loop, including an unknown event name in parseEventTypes.
			// Entries put before it stay, later ones are lost, and the error is only logged.
			logger.error("Subscriptions not loaded: {}", e.getMessage());
		}
	}

	public static SRNotificationManager getInstance() {
		return instance;
	}

	@Override
	public Map<SRConstEventTypes, Boolean> getSubscriptionTypes(ISRNotificationSubscribable subscribable) {
		// Matches and teams give their sport through getSportId, tournaments through
		// getSportIdent. Any subscribable that is neither a match nor a team is cast to a
		// tournament.
		SRConstSports sport = subscribable instanceof SRMatchBase ? ((SRMatchBase) subscribable).getSportId()
				: subscribable instanceof SRTeamBase ? ((SRTeamBase) subscribable).getSportId()
				: ((SRTournamentBase) subscribable).getSportIdent();
		// Null when nothing is cached for this key, which makes every type false.
		Set<SRConstEventTypes> subscribed = subscriptions.get(key(subscribable));
		// Insertion order keeps the five common types first, then the four soccer ones. For
		// example, a soccer match subscribed only to score changes yields nine entries, with just
		// EVENTTYPE_SCORE_CHANGED true; other sports yield five.
		Map<SRConstEventTypes, Boolean> types = new LinkedHashMap<>();
		for (SRConstEventTypes type : EVENT_TYPES) {
			types.put(type, subscribed != null && subscribed.contains(type));
		}
		if (sport == SRConstSports.SPORT_SOCCER || sport == SRConstSports.SPORT_FUTSAL) {
			for (SRConstEventTypes type : SOCCER_EVENT_TYPES) {
				types.put(type, subscribed != null && subscribed.contains(type));
			}
		}
		return types;
	}

	@Override
	public SRCall<SROperationResponse> subscribe(ISRNotificationSubscribable subscribable, final Set<SRConstEventTypes> eventTypes) {
		// Final so that the response callback below can update the cache entry for the same key.
		final String key = key(subscribable);
		JSONObject body = new JSONObject();
		try {
			body.put("key", key);
			JSONArray events = new JSONArray();
			for (SRConstEventTypes type : eventTypes) {
				// Enum names go over the wire, in the same form that parseEventTypes reads back
				// with valueOf.
				events.put(type.name());
			}
			body.put("events", events);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Returned unexecuted for the caller to run; the cache changes only inside parseResponse.
		return new SRNetworkCall<>(new SRBackendRequest<SROperationResponse, JSONObject>("/subscriptions", SRBackendRequest.Method.Post, SRBackendManager.getInstance().getAuthorizationHeaders(), body, JSONObject.class) {
			@Override
			public void parseResponse(JSONObject object) {
				// optBoolean yields false when "success" is missing or not a boolean, so such
				// replies leave the cache untouched.
				boolean success = object.optBoolean("success");
				if (success) {
					// The cached set is replaced, not merged, so an empty set clears every type
					// for this key. EnumSet.copyOf throws on an empty collection that is not an
					// EnumSet, hence the noneOf branch.
					subscriptions.put(key, eventTypes.isEmpty() ? EnumSet.noneOf(SRConstEventTypes.class) : EnumSet.copyOf(eventTypes));
				}
				requestResponse = new SROperationResponse(success);
			}
		});
	}

	/**
	 * True once a push token was registered with the backend.
	 */
	@Override
	public boolean deviceTokenInstalled() {
		return bridgeProvider.getString("deviceToken", null) != null;
	}

	/**
	 * Registers the push token with the backend (blocking) and keeps it.
	 */
	public void registerDeviceToken(String token) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("deviceToken", token);
		// The token is stored locally only after the blocking POST returns, so
		// deviceTokenInstalled stays false if the call throws.
		new SRNetworkCall<>(new SRBackendJSONObjectRequest("/installations/device-token", SRBackendRequest.Method.Post, SRBackendManager.getInstance().getAuthorizationHeaders(), body)).get();
		bridgeProvider.putString("deviceToken", token);
	}


	/**
	 * Builds the cache and backend key; for example, a match with id 42 gives "match:42". Anything
	 * that is not a match or team is cast to a tournament.
	 */
	private static String key(ISRNotificationSubscribable subscribable) {
		if (subscribable instanceof SRMatchBase) {
			return "match:" + ((SRMatchBase) subscribable).getMatchId();
		} else if (subscribable instanceof SRTeamBase) {
			return "team:" + ((SRTeamBase) subscribable).getTeamId();
		}
		return "tournament:" + ((SRTournamentBase) subscribable).getTournamentId();
	}

	private static Set<SRConstEventTypes> parseEventTypes(JSONArray events) throws JSONException {
		Set<SRConstEventTypes> types = EnumSet.noneOf(SRConstEventTypes.class);
		for (int i = 0; i < events.length(); i++) {
			// valueOf throws IllegalArgumentException for a name with no matching constant.
			types.add(SRConstEventTypes.valueOf(events.getString(i)));
		}
		return types;
	}
}
