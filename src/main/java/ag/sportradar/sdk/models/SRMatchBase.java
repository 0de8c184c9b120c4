package ag.sportradar.sdk.models;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRNetworkCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstGameServicePosition;
import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.internal.requests.SRFeedRequest;
import ag.sportradar.sdk.internal.requests.SRMatchRequest;
import ag.sportradar.sdk.internal.requests.SRRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPointFlowProperties;
import ag.sportradar.sdk.responses.SRJSONObjectResponse;
import ag.sportradar.sdk.responses.SRObjectResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common part of all matches. Match JSON: "_id", "_sid", "_rcid", "_tid", "_utid", "round", "uts" (kickoff,
 * epoch seconds), "teams" ({"home": team, "away": team}), "status" (status object), "result"
 * ({"home", "away", "winner": "home"|"away"}), "aggregate" (score object), "periods" (array of
 * period objects) and "timeinfo" ({"running": boolean, "played": seconds counted at the feed's
 * dob}). Serve-based sports add "service" ({"team": "home"|"away", "position": "left"|"right",
 * "secondserve": boolean}). Optional: "statistics" (array of statistic objects),
 * "periodstatistics" (object of 1-based period position to an array of statistic objects),
 * "pointflow" (point flow object) and "events" (see SRModelFactory).
 * <p>
 * Matches are equal by match id. Collections handed out by getters are never modified afterwards;
 * updates replace them. Events are ordered by creation time, then id.
 * <p>
 * Loading fetches the feeds about one match ("match_timeline/<id>" and so on, see the FEED
 * constants). Trackers of a property hear of each change: of the feed state when a newer state is
 * merged in, of the events when new ones arrive, and of statistics, commentary and point flow,
 * which are loaded again when the live feed brings a new event while they are tracked.
 *
 * @param <T> team type
 * @param <E> event type
 * @param <P> period type
 */
public abstract class SRMatchBase<T extends SRTeamBase, E extends SREvent, P extends SRMatchPeriod> extends SRObject implements ISRNotificationSubscribable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(SRMatchBase.class);

	/**
	 * Events of the match: {"events": [event, ...]}.
	 */
	static final String FEED_TIMELINE = "match_timeline";
	/**
	 * Statistics: {"statistics": [statistic, ...], "periodstatistics": {"1": [statistic, ...], ...}}.
	 */
	static final String FEED_DETAILS = "match_details";
	/**
	 * Commentary: {"commentary": [commentary, ...]} in playing order.
	 */
	static final String FEED_COMMENTARY = "match_commentary";
	/**
	 * Line-ups: {"home": line-up, "away": line-up}, without them when there are none.
	 */
	static final String FEED_LINEUPS = "match_lineups";
	/**
	 * Point flow: {"groups": [group, ...]} in playing order.
	 */
	static final String FEED_POINTFLOW = "match_pointflow";

	/**
	 * Properties whose values come with each feed state of the match.
	 */
	private static final ISRTrackableProperty[] STATE_PROPERTIES = {
			SRMatchProperties.OnlyTrackable.LiveMatch, SRMatchProperties.OnlyTrackable.Status,
			SRMatchProperties.ServiceTrackable.ServiceTeam, SRMatchProperties.ServiceTrackable.ServicePosition,
			SRMatchProperties.TennisTrackable.GameOpportunities};

	/**
	 * Creation time, then event id.
	 */
	private static final Comparator<SREvent> EVENT_ORDER = new Comparator<SREvent>() {
		@Override
		public int compare(SREvent a, SREvent b) {
			int byTime = a.getCreatedDateTime().compareTo(b.getCreatedDateTime());
			return byTime != 0 ? byTime : Integer.compare(a.getEventId(), b.getEventId());
		}
	};

	private static final SRMatchStatus NO_STATUS = new SRMatchStatus(SRConstMatchStatuses.MATCHSTATUS_UNKNOWN, null);
	private static final SRScore NO_RESULT = new SRScore(-1, -1);
	private static final Date NO_DATE = new Date(0);

	protected int matchId;
	protected SRSport sport;
	protected SRConstSports sportId;
	protected SRCategory category;
	protected SRTournamentBase tournament;
	protected int tournamentId;
	protected int uniqueTournamentId;
	protected int round;
	protected volatile T team1;
	protected volatile T team2;
	protected volatile Date matchDate;
	protected volatile SRMatchStatus status;
	protected volatile SRScore result;
	protected volatile SRScore aggregateResult;
	protected volatile String winnerSide;
	protected volatile List<P> periods;
	protected volatile boolean timeRunning;
	protected volatile long timePlayed;
	protected volatile boolean hasTimeInfo;
	protected volatile long dob;
	protected volatile Set<E> events;
	protected volatile SREvent lastEvent;
	protected volatile Map<SRConstMatchOddType, SRMatchOdd> preMatchOdds;
	protected volatile String serviceSide;
	protected volatile SRConstGameServicePosition servicePosition = SRConstGameServicePosition.NONE;
	protected volatile boolean secondServe;
	protected volatile boolean hasService;
	protected volatile List<SRMatchStat> matchStatistics;
	protected volatile Map<Integer, List<SRMatchStat>> matchPeriodStatistics;
	protected volatile List<SRCommentary> matchCommentary;
	protected volatile SRPointFlowStructure pointFlowStructure;

	/**
	 * @param json       the match JSON
	 * @param dob        server time of the feed document in epoch seconds, base of the match clock
	 * @param sport      sport of the match, may be null ("_sid" is read then)
	 * @param category   category of the match, may be null
	 * @param tournament tournament of the match, may be null ("_tid" is read then)
	 */
	protected SRMatchBase(JSONObject json, long dob, SRSport sport, SRCategory category, SRTournamentBase tournament) {
		matchId = json.optInt("_id");
		this.dob = dob;
		this.sport = sport;
		this.sportId = sport != null ? sport.getSportId() : SRConstSports.parse(readInt(json, "_sid", -1));
		this.category = category;
		this.tournament = tournament;
		this.tournamentId = tournament != null ? tournament.getTournamentId() : readInt(json, "_tid", 0);
		this.uniqueTournamentId = readInt(json, "_utid", tournament != null ? tournament.uniqueTournamentId : 0);
		this.round = readInt(json, "round", 0);

		JSONObject teams = json.optJSONObject("teams");
		if (teams != null) {
			JSONObject home = teams.optJSONObject("home");
			JSONObject away = teams.optJSONObject("away");
			team1 = home != null ? createTeam(home) : null;
			team2 = away != null ? createTeam(away) : null;
		}

		// Values missing from the JSON stay null (getters give defaults), so merging a partial
		// match keeps the known values.
		matchDate = readDate(json, "uts");

		JSONObject statusJson = json.optJSONObject("status");
		status = statusJson != null ? new SRMatchStatus(statusJson) : null;

		JSONObject resultJson = json.optJSONObject("result");
		result = resultJson != null ? new SRScore(resultJson) : null;
		winnerSide = readString(resultJson, "winner");
		aggregateResult = SRScore.parse(json, "aggregate");

		JSONArray periodsJson = json.optJSONArray("periods");
		if (periodsJson != null) {
			List<P> parsedPeriods = new ArrayList<>();
			for (int i = 0; i < periodsJson.length(); i++) {
				JSONObject periodJson = periodsJson.optJSONObject(i);
				if (periodJson != null) {
					parsedPeriods.add(createPeriod(periodJson));
				}
			}
			periods = Collections.unmodifiableList(parsedPeriods);
		}

		JSONObject timeInfo = json.optJSONObject("timeinfo");
		if (timeInfo != null) {
			hasTimeInfo = true;
			timeRunning = timeInfo.optBoolean("running");
			timePlayed = timeInfo.optLong("played");
		}

		JSONObject service = json.optJSONObject("service");
		if (service != null) {
			hasService = true;
			serviceSide = readString(service, "team");
			servicePosition = SRConstGameServicePosition.parse(readString(service, "position"));
			secondServe = service.optBoolean("secondserve");
		}

		JSONArray statisticsJson = json.optJSONArray("statistics");
		if (statisticsJson != null) {
			matchStatistics = parseStatistics(statisticsJson);
		}
		JSONObject periodStatisticsJson = json.optJSONObject("periodstatistics");
		if (periodStatisticsJson != null) {
			matchPeriodStatistics = parsePeriodStatistics(periodStatisticsJson);
		}
		JSONObject pointFlowJson = json.optJSONObject("pointflow");
		if (pointFlowJson != null) {
			getPointFlowStructure().update(pointFlowJson);
		}
	}

	/**
	 * The match of the id: the cached one, or the match fetched from the feed (and cached).
	 */
	public static SRCall<SRObjectResponse<SRMatchBase>> getById(final int matchId) {
		return new SRCall<>(new SRRequest<SRObjectResponse<SRMatchBase>>() {
			@Override
			public SRObjectResponse<SRMatchBase> getResponse() {
				SRCacheManager cache = SRCacheManager.getInstance();
				SRMatchBase match = cache != null ? cache.get(SRMatchBase.class, matchId) : null;
				if (match == null) {
					match = new SRNetworkCall<>(new SRMatchRequest(matchId)).get().getObject();
				}
				return new SRObjectResponse<>(match);
			}
		});
	}

	/**
	 * Parses an array of statistic objects.
	 */
	public static List<SRMatchStat> parseStatistics(JSONArray statisticsJson) {
		List<SRMatchStat> statistics = new ArrayList<>();
		for (int i = 0; i < statisticsJson.length(); i++) {
			JSONObject statJson = statisticsJson.optJSONObject(i);
			if (statJson != null) {
				statistics.add(new SRMatchStat(statJson));
			}
		}
		return Collections.unmodifiableList(statistics);
	}

	/**
	 * Parses an object of 1-based period position to an array of statistic objects.
	 */
	public static Map<Integer, List<SRMatchStat>> parsePeriodStatistics(JSONObject periodStatisticsJson) {
		Map<Integer, List<SRMatchStat>> statistics = new LinkedHashMap<>();
		Iterator<String> keys = periodStatisticsJson.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONArray statisticsJson = periodStatisticsJson.optJSONArray(key);
			if (statisticsJson != null) {
				try {
					statistics.put(Integer.valueOf(key), parseStatistics(statisticsJson));
				} catch (NumberFormatException e) {
					// only period positions are keys
				}
			}
		}
		return Collections.unmodifiableMap(statistics);
	}

	/**
	 * Resolves "home" or "away" to team1 or team2, null for anything else.
	 */
	protected T teamForSide(String side) {
		if ("home".equals(side)) {
			return team1;
		} else if ("away".equals(side)) {
			return team2;
		}
		return null;
	}

	/**
	 * Serving team, null when unknown (the racket sports give it; see ISRServiceMatch).
	 */
	public SRTeamBase getServiceTeam() {
		return teamForSide(serviceSide);
	}

	/**
	 * Side the server serves from, NONE when unknown.
	 */
	public SRConstGameServicePosition getServicePosition() {
		return servicePosition;
	}

	/**
	 * True when the current point is played on a second serve.
	 */
	public boolean isSecondServe() {
		return secondServe;
	}

	/**
	 * Builds a team of this match from a team JSON.
	 */
	protected abstract T createTeam(JSONObject teamJson);

	/**
	 * Builds a period of this match from a period JSON.
	 */
	protected abstract P createPeriod(JSONObject periodJson);

	public int getMatchId() {
		return matchId;
	}

	public SRSport getSport() {
		return sport;
	}

	public SRConstSports getSportId() {
		return sportId;
	}

	public SRCategory getCategory() {
		return category;
	}

	public SRTournamentBase getTournament() {
		return tournament;
	}

	public int getTournamentId() {
		return tournamentId;
	}

	public int getUniqueTournamentId() {
		return uniqueTournamentId;
	}

	/**
	 * Round (matchday) of the match in its season, 0 when unknown.
	 */
	public int getRound() {
		return round;
	}

	/**
	 * Home team, may be null.
	 */
	public T getTeam1() {
		return team1;
	}

	/**
	 * Away team, may be null.
	 */
	public T getTeam2() {
		return team2;
	}

	/**
	 * Kickoff, never null.
	 */
	public Date getMatchDate() {
		Date date = matchDate;
		return date != null ? date : NO_DATE;
	}

	/**
	 * Status of the match, never null.
	 */
	public SRMatchStatus getStatus() {
		SRMatchStatus current = status;
		return current != null ? current : NO_STATUS;
	}

	/**
	 * True while the match is being played, including pauses, breaks and interruptions.
	 */
	public boolean isLiveMatch() {
		return isLiveStatus(getStatus().getId());
	}

	/**
	 * True when the match is over.
	 */
	public boolean isEndedMatch() {
		return isEndedStatus(getStatus().getId());
	}

	static boolean isLiveStatus(SRConstMatchStatuses statusId) {
		int code = statusId.getVal();
		return (code >= 1 && code <= 17)
				|| code == 20
				|| (code >= 30 && code <= 35)
				|| (code >= 40 && code <= 42)
				|| (code >= 50 && code <= 52)
				|| (code >= 71 && code <= 77)
				|| code == 80
				|| code == 81
				|| (code >= 301 && code <= 304)
				|| code == 445
				|| (code >= 501 && code <= 513 && code != 508);
	}

	static boolean isEndedStatus(SRConstMatchStatuses statusId) {
		int code = statusId.getVal();
		return (code >= 90 && code <= 100)
				|| code == 110
				|| code == 120
				|| code == 121
				|| code == 125
				|| code == 130
				|| code == 508;
	}

	/**
	 * Match clock, never null. A running clock counts on from the seconds played at the feed's dob.
	 */
	public SRMatchTime getMatchTime() {
		long seconds = timePlayed;
		if (timeRunning && dob > 0) {
			seconds += Math.max(0, currentServerSeconds() - dob);
		}
		return new SRMatchTime(timeRunning, seconds);
	}

	private static long currentServerSeconds() {
		Date now = null;
		SRConfigManager configManager = SRConfigManager.getInstance();
		if (configManager != null) {
			now = configManager.getAccurateTime();
		}
		return (now != null ? now.getTime() : System.currentTimeMillis()) / 1000L;
	}

	/**
	 * The period being played, or null when no period is running (not started, pauses, ended).
	 */
	public SRMatchPeriod getCurrentPeriod() {
		SRConstMatchStatuses statusId = getStatus().getId();
		if (statusId.getPeriodNumber() <= 0
				&& statusId != SRConstMatchStatuses.MATCHSTATUS_OVERTIME
				&& statusId != SRConstMatchStatuses.MATCHSTATUS_STARTED) {
			return null;
		}
		List<P> currentPeriods = periods;
		if (currentPeriods != null) {
			for (int i = currentPeriods.size() - 1; i >= 0; i--) {
				if (currentPeriods.get(i).getPeriodType() == statusId) {
					return currentPeriods.get(i);
				}
			}
		}
		return new SRMatchPeriod(statusId, null);
	}

	/**
	 * Current result, never null; negative values mean no score.
	 */
	public SRScore getResult() {
		SRScore current = result;
		return current != null ? current : NO_RESULT;
	}

	/**
	 * Aggregate result over two legs, may be null.
	 */
	public SRScore getAggregateResult() {
		return aggregateResult;
	}

	/**
	 * Winning team, null when there is none (yet).
	 */
	public T getWinner() {
		return teamForSide(winnerSide);
	}

	/**
	 * Periods with their scores in playing order, may be null.
	 */
	public List<P> getPeriods() {
		return periods;
	}

	/**
	 * Pre-match odds by type, may be null.
	 */
	public Map<SRConstMatchOddType, SRMatchOdd> getPreMatchOdds() {
		return preMatchOdds;
	}

	public void setPreMatchOdds(Map<SRConstMatchOddType, SRMatchOdd> preMatchOdds) {
		this.preMatchOdds = preMatchOdds;
	}

	/**
	 * Statistics of the whole match, null until loaded.
	 */
	public List<SRMatchStat> getMatchStatistics() {
		return matchStatistics;
	}

	public void setMatchStatistics(List<SRMatchStat> matchStatistics) {
		this.matchStatistics = matchStatistics != null ? Collections.unmodifiableList(new ArrayList<>(matchStatistics)) : null;
	}

	/**
	 * Statistics per period, keyed by the 1-based position of the period in {@link #getPeriods()};
	 * null until loaded.
	 */
	public Map<Integer, List<SRMatchStat>> getMatchPeriodStatistics() {
		return matchPeriodStatistics;
	}

	public void setMatchPeriodStatistics(Map<Integer, List<SRMatchStat>> matchPeriodStatistics) {
		this.matchPeriodStatistics = matchPeriodStatistics != null ? Collections.unmodifiableMap(new LinkedHashMap<>(matchPeriodStatistics)) : null;
	}

	/**
	 * Commentary in playing order, null until loaded.
	 */
	public List<SRCommentary> getMatchCommentary() {
		return matchCommentary;
	}

	/**
	 * Point flow of the match, never null (without groups until loaded).
	 */
	public SRPointFlowStructure getPointFlowStructure() {
		SRPointFlowStructure structure = pointFlowStructure;
		if (structure == null) {
			synchronized (this) {
				if (pointFlowStructure == null) {
					pointFlowStructure = new SRPointFlowStructure(this);
				}
				structure = pointFlowStructure;
			}
		}
		return structure;
	}

	/**
	 * Events of the match ordered by creation time (then id), null until loaded.
	 */
	public Set<E> getEvents() {
		return events;
	}

	/**
	 * Replaces the events of the match; trackers hear of the new ones.
	 */
	public synchronized void setEvents(Collection<? extends E> newEvents) {
		Set<E> old = events;
		events = newEvents != null ? ordered(new LinkedHashSet<E>(newEvents)) : null;
		fireEventsChange(old);
	}

	/**
	 * Adds events to the loaded events (or starts the event set); an event of a known id replaces
	 * the known one. Trackers hear of the new ones.
	 */
	public synchronized void addEvents(Collection<? extends E> newEvents) {
		if (newEvents == null || newEvents.isEmpty()) {
			return;
		}
		Set<E> old = events;
		Map<Integer, E> byId = new LinkedHashMap<>();
		if (old != null) {
			for (E event : old) {
				byId.put(event.getEventId(), event);
			}
		}
		for (E event : newEvents) {
			byId.put(event.getEventId(), event);
		}
		events = ordered(byId.values());
		fireEventsChange(old);
	}

	private Set<E> ordered(Collection<E> unordered) {
		List<E> sorted = new ArrayList<>(unordered);
		Collections.sort(sorted, EVENT_ORDER);
		return Collections.unmodifiableSet(new LinkedHashSet<>(sorted));
	}

	/**
	 * Tells the trackers of Events of the events not in the old set (the diff, an ArrayList).
	 */
	private void fireEventsChange(Set<E> old) {
		Set<E> current = events;
		if (current == null || !isTracked(SRMatchProperties.Trackable.Events)) {
			return;
		}
		ArrayList<SREvent> diff = new ArrayList<>();
		for (E event : current) {
			if (old == null || !old.contains(event)) {
				diff.add(event);
			}
		}
		if (!diff.isEmpty()) {
			firePropertyChange(SRMatchProperties.Trackable.Events, old, current, diff);
		}
	}

	/**
	 * Newest event known for the match, may be null.
	 */
	public SREvent getLastEvent() {
		return lastEvent;
	}

	public void setLastEvent(SREvent lastEvent) {
		SREvent previous = this.lastEvent;
		this.lastEvent = lastEvent;
		if (lastEvent != null && !lastEvent.equals(previous)) {
			refreshTrackedProperties();
		}
	}

	/**
	 * Server time (epoch seconds) of the feed this match state comes from.
	 */
	public long getDob() {
		return dob;
	}

	/**
	 * Copies the newer feed state of the same match into this instance. Team instances of this
	 * match are kept when the teams are the same, so events keep referring to them. Trackers hear
	 * of the changed values; a new event makes the tracked statistics, commentary and point flow
	 * load again.
	 */
	public synchronized void merge(SRMatchBase<?, ?, ?> match) {
		if (match == null || match == this) {
			return;
		}
		Map<ISRTrackableProperty, Object> before = new HashMap<>();
		for (ISRTrackableProperty property : STATE_PROPERTIES) {
			if (isTracked(property)) {
				before.put(property, getTrackedValue(property));
			}
		}
		SREvent lastBefore = lastEvent;

		mergeFields(match);

		for (Map.Entry<ISRTrackableProperty, Object> entry : before.entrySet()) {
			Object value = getTrackedValue(entry.getKey());
			if (!Objects.equals(entry.getValue(), value)) {
				firePropertyChange(entry.getKey(), entry.getValue(), value, value);
			}
		}
		if (lastEvent != null && !lastEvent.equals(lastBefore)) {
			refreshTrackedProperties();
		}
	}

	/**
	 * Copies the values the match carries into this instance; subclasses add theirs.
	 */
	@SuppressWarnings("unchecked")
	protected void mergeFields(SRMatchBase<?, ?, ?> match) {
		if (match.sport != null) {
			sport = match.sport;
			sportId = match.sportId;
		}
		if (match.category != null) {
			category = match.category;
		}
		if (match.tournament != null) {
			tournament = match.tournament;
		}
		if (match.tournamentId > 0) {
			tournamentId = match.tournamentId;
		}
		if (match.round > 0) {
			round = match.round;
		}
		if (match.uniqueTournamentId > 0) {
			uniqueTournamentId = match.uniqueTournamentId;
		}
		if (match.team1 != null && !match.team1.equals(team1)) {
			team1 = (T) match.team1;
		}
		if (match.team2 != null && !match.team2.equals(team2)) {
			team2 = (T) match.team2;
		}
		if (match.matchDate != null) {
			matchDate = match.matchDate;
		}
		if (match.status != null) {
			status = match.status;
		}
		if (match.result != null) {
			result = match.result;
			winnerSide = match.winnerSide;
		}
		if (match.aggregateResult != null) {
			aggregateResult = match.aggregateResult;
		}
		if (match.periods != null) {
			periods = (List<P>) match.periods;
		}
		if (match.hasTimeInfo) {
			hasTimeInfo = true;
			timeRunning = match.timeRunning;
			timePlayed = match.timePlayed;
			dob = match.dob;
		}
		if (match.preMatchOdds != null) {
			preMatchOdds = match.preMatchOdds;
		}
		if (match.hasService) {
			hasService = true;
			serviceSide = match.serviceSide;
			servicePosition = match.servicePosition;
			secondServe = match.secondServe;
		}
		if (match.matchStatistics != null) {
			matchStatistics = match.matchStatistics;
		}
		if (match.matchPeriodStatistics != null) {
			matchPeriodStatistics = match.matchPeriodStatistics;
		}
		SREvent newLastEvent = match.lastEvent;
		if (newLastEvent != null && (lastEvent == null || !newLastEvent.getCreatedDateTime().before(lastEvent.getCreatedDateTime()))) {
			lastEvent = newLastEvent;
		}
		// Loaded events get the new events of the update that were parsed against this instance.
		if (events != null) {
			List<E> arrived = new ArrayList<>();
			if (match.events != null) {
				for (SREvent event : match.events) {
					if (event.getMatch() == this) {
						arrived.add((E) event);
					}
				}
			}
			if (newLastEvent != null && newLastEvent.getMatch() == this) {
				arrived.add((E) newLastEvent);
			}
			addEvents(arrived);
		}
	}

	/**
	 * Drops loaded data (events, statistics, commentary) so that it is loaded again.
	 */
	public synchronized void invalidate() {
		events = null;
		matchStatistics = null;
		matchPeriodStatistics = null;
		matchCommentary = null;
	}

	@Override
	protected void loadProperty(ISRLoadableProperty property) {
		if (property == SRMatchProperties.Trackable.Events) {
			JSONArray eventsJson = fetch(FEED_TIMELINE).optJSONArray("events");
			setEvents(parseEvents(eventsJson != null ? eventsJson : new JSONArray()));
		} else if (property == SRMatchProperties.Trackable.Statistics || property == SRMatchProperties.Trackable.PeriodStatistics) {
			// One feed has both.
			JSONObject data = fetch(FEED_DETAILS);
			JSONArray statisticsJson = data.optJSONArray("statistics");
			JSONObject periodStatisticsJson = data.optJSONObject("periodstatistics");
			List<SRMatchStat> oldStatistics = matchStatistics;
			Map<Integer, List<SRMatchStat>> oldPeriodStatistics = matchPeriodStatistics;
			setMatchStatistics(parseStatistics(statisticsJson != null ? statisticsJson : new JSONArray()));
			setMatchPeriodStatistics(parsePeriodStatistics(periodStatisticsJson != null ? periodStatisticsJson : new JSONObject()));
			fireIfChanged(SRMatchProperties.Trackable.Statistics, oldStatistics, matchStatistics);
			fireIfChanged(SRMatchProperties.Trackable.PeriodStatistics, oldPeriodStatistics, matchPeriodStatistics);
		} else if (property == SRMatchProperties.Trackable.MatchCommentary) {
			JSONArray commentaryJson = fetch(FEED_COMMENTARY).optJSONArray("commentary");
			List<SRCommentary> commentary = new ArrayList<>();
			for (int i = 0; commentaryJson != null && i < commentaryJson.length(); i++) {
				JSONObject lineJson = commentaryJson.optJSONObject(i);
				if (lineJson != null) {
					commentary.add(new SRCommentary(lineJson));
				}
			}
			List<SRCommentary> old = matchCommentary;
			matchCommentary = Collections.unmodifiableList(commentary);
			fireIfChanged(SRMatchProperties.Trackable.MatchCommentary, old, matchCommentary);
		} else {
			super.loadProperty(property);
		}
	}

	/**
	 * The data object of a feed about this match (blocking).
	 */
	protected JSONObject fetch(String feed) {
		return feedCall(feed).get().jsonObject;
	}

	/**
	 * A call of a feed about this match, "<feed>/<matchId>", answered with its data object.
	 */
	SRNetworkCall<SRJSONObjectResponse> feedCall(String feed) {
		return new SRNetworkCall<>(new SRFeedRequest<>(feed, matchId, new SRFeedRequest.Parser<SRJSONObjectResponse>() {
			@Override
			public SRJSONObjectResponse parse(JSONObject data, long dob) {
				return new SRJSONObjectResponse(data);
			}
		}));
	}

	/**
	 * Parses events of this match, keeping the newest as last event when it is newer.
	 */
	@SuppressWarnings("unchecked")
	private List<E> parseEvents(JSONArray eventsJson) {
		List<E> parsed = new ArrayList<>();
		for (int i = 0; i < eventsJson.length(); i++) {
			JSONObject eventJson = eventsJson.optJSONObject(i);
			SREvent event = eventJson != null ? SRModelFactory.parseEvent(eventJson, this) : null;
			if (event != null) {
				parsed.add((E) event);
				SREvent last = lastEvent;
				if (last == null || EVENT_ORDER.compare(event, last) > 0) {
					lastEvent = event;
				}
			}
		}
		return parsed;
	}

	private void fireIfChanged(ISRTrackableProperty property, Object oldValue, Object newValue) {
		if (!Objects.equals(oldValue, newValue) && isTracked(property)) {
			firePropertyChange(property, oldValue, newValue, newValue);
		}
	}

	@Override
	protected Object getTrackedValue(ISRTrackableProperty property) {
		if (property == SRMatchProperties.Trackable.Events) {
			Set<E> current = events;
			return current != null && !current.isEmpty() ? current : null;
		} else if (property == SRMatchProperties.Trackable.Statistics) {
			return matchStatistics;
		} else if (property == SRMatchProperties.Trackable.PeriodStatistics) {
			return matchPeriodStatistics;
		} else if (property == SRMatchProperties.Trackable.MatchCommentary) {
			return matchCommentary;
		} else if (property == SRMatchProperties.OnlyTrackable.LiveMatch) {
			return isLiveMatch();
		} else if (property == SRMatchProperties.OnlyTrackable.Status) {
			return getStatus();
		} else if (property == SRMatchProperties.ServiceTrackable.ServiceTeam) {
			return hasService ? teamForSide(serviceSide) : null;
		} else if (property == SRMatchProperties.ServiceTrackable.ServicePosition) {
			return hasService ? servicePosition : null;
		}
		return null;
	}

	/**
	 * Events not loaded yet are loaded when tracking of them starts.
	 */
	@Override
	protected void onTrackingStarted(ISRTrackableProperty property) {
		if (property == SRMatchProperties.Trackable.Events && events == null) {
			loadProperties(quietCallback(), SRMatchProperties.Trackable.Events);
		}
	}

	/**
	 * Loads the tracked statistics and commentary again in the background, and the point flow when
	 * it is tracked.
	 */
	private void refreshTrackedProperties() {
		List<ISRLoadableProperty> stale = new ArrayList<>();
		for (SRMatchProperties.Trackable property : SRMatchProperties.Trackable.values()) {
			// Statistics bring the period statistics along.
			boolean loadedAlong = property == SRMatchProperties.Trackable.PeriodStatistics && stale.contains(SRMatchProperties.Trackable.Statistics);
			if (property != SRMatchProperties.Trackable.Events && !loadedAlong && isTracked(property)) {
				stale.add(property);
			}
		}
		if (!stale.isEmpty()) {
			loadProperties(quietCallback(), stale.toArray(new ISRLoadableProperty[0]));
		}
		SRPointFlowStructure structure = pointFlowStructure;
		if (structure != null && structure.isTracked(SRPointFlowProperties.Trackable.PointFlowStructureGroup)) {
			structure.refresh();
		}
	}

	/**
	 * For loads whose results only reach the trackers.
	 */
	private Callback<Enum[]> quietCallback() {
		return new Callback<Enum[]>() {
			@Override
			public void onSuccess(Enum[] loaded) {
			}

			@Override
			public void onError(Throwable t) {
				logger.warn("Loading properties of match {} failed: {}", matchId, t.getMessage());
			}
		};
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SRMatchBase)) {
			return false;
		}
		return matchId == ((SRMatchBase<?, ?, ?>) o).matchId;
	}

	@Override
	public int hashCode() {
		return matchId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + matchId + ", " + team1 + " - " + team2 + ", " + getStatus() + ", " + getResult() + "}";
	}
}
