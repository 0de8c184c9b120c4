package ag.sportradar.sdk.internal.common;

import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventFreeThrowsAwarded;
import ag.sportradar.sdk.models.SREventGoalCanceled;
import ag.sportradar.sdk.models.SREventGoalUnderReview;
import ag.sportradar.sdk.models.SREventPenaltyShot;
import ag.sportradar.sdk.models.SREventPeriodScoreChange;
import ag.sportradar.sdk.models.SREventScoreAttemptMissed;
import ag.sportradar.sdk.models.SREventScoreChange;
import ag.sportradar.sdk.models.SREventSoccer;
import ag.sportradar.sdk.models.SREventSoccerBallCoordinate;
import ag.sportradar.sdk.models.SREventSoccerMatchSituation;
import ag.sportradar.sdk.models.SREventSoccerSubstitution;
import ag.sportradar.sdk.models.SREventSuspension;
import ag.sportradar.sdk.models.SREventTennisScore;
import ag.sportradar.sdk.models.SRMatch;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchSoccer;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRPlayerRole;
import ag.sportradar.sdk.models.SRPlayerSoccer;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentTennis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the sport-specific model classes from feed JSON.
 */
public final class SRModelFactory {

	private static final Logger logger = LoggerFactory.getLogger(SRModelFactory.class);

	private SRModelFactory() {
	}

	/**
	 * Parses a match into the class of its sport.
	 *
	 * @param matchJson   the match JSON
	 * @param dob         server time of the feed document in epoch seconds
	 * @param sport       sport of the match, may be null ("_sid" of the match is used then)
	 * @param category    category, may be null
	 * @param tournament  tournament, may be null
	 * @param cache       true: the match is merged into the cached match of the same id, which is
	 *                    returned, or put into the cache when there is none; false: the cache is
	 *                    not touched and the freshly parsed match is returned
	 * @param parseEvents true: an "events" array of the match JSON is parsed into the events of
	 *                    the returned match (and its newest event becomes the last event)
	 * @return the match
	 */
	@SuppressWarnings("unchecked")
	public static SRMatchBase parseMatch(JSONObject matchJson, long dob, SRSport sport, SRCategory category, SRTournamentBase tournament, boolean cache, boolean parseEvents) {
		SRConstSports sportId = sport != null ? sport.getSportId() : SRConstSports.parse(matchJson.optInt("_sid", -1));

		SRMatchBase match;
		switch (sportId) {
			case SPORT_SOCCER:
				match = new SRMatchSoccer(matchJson, dob, sport, category, tournament);
				break;
			case SPORT_TENNIS:
				match = new SRMatchTennis(matchJson, dob, sport, category, tournament);
				break;
			default:
				match = new SRMatch(matchJson, dob, sport, category, tournament);
				break;
		}

		if (cache) {
			SRCacheManager cacheManager = SRCacheManager.getInstance();
			SRMatchBase cached = cacheManager.get(SRMatchBase.class, match.getMatchId());
			if (cached != null && cached.getClass() == match.getClass()) {
				cached.merge(match);
				match = cached;
			} else {
				cacheManager.put(match.getMatchId(), match);
			}
		}

		if (parseEvents) {
			JSONArray eventsJson = matchJson.optJSONArray("events");
			if (eventsJson != null) {
				List<SREvent> events = new ArrayList<>();
				SREvent newest = null;
				for (int i = 0; i < eventsJson.length(); i++) {
					JSONObject eventJson = eventsJson.optJSONObject(i);
					SREvent event = eventJson != null ? parseEvent(eventJson, match) : null;
					if (event != null) {
						events.add(event);
						if (newest == null || !event.getCreatedDateTime().before(newest.getCreatedDateTime())) {
							newest = event;
						}
					}
				}
				match.addEvents(events);
				if (newest != null && (match.getLastEvent() == null
						|| !newest.getCreatedDateTime().before(match.getLastEvent().getCreatedDateTime()))) {
					match.setLastEvent(newest);
				}
			}
		}
		return match;
	}

	/**
	 * Parses a match of a season tournament, without its events.
	 *
	 * @see #parseMatch(JSONObject, long, SRSport, SRCategory, SRTournamentBase, boolean, boolean)
	 */
	public static SRMatchBase parseMatch(JSONObject matchJson, long dob, SRSport sport, SRCategory category, SRTournament tournament, boolean cache) {
		return parseMatch(matchJson, dob, sport, category, tournament, cache, false);
	}

	/**
	 * Parses an event of the given match into the class of its type. The event's team is the
	 * match's own team1 or team2 instance.
	 *
	 * @param eventJson the event JSON
	 * @param match     the match of the event
	 * @return the event, or null when the JSON carries no event id
	 */
	public static SREvent parseEvent(JSONObject eventJson, SRMatchBase match) {
		if (!eventJson.has("_id")) {
			logger.debug("Ignoring event without id for match {}", match != null ? match.getMatchId() : 0);
			return null;
		}
		SRConstEventTypes type = SRConstEventTypes.parse(eventJson.optInt("type", SRConstEventTypes.EVENTTYPE_UNKNOWN.getVal()));
		switch (type) {
			case EVENTTYPE_SCORE_CHANGED:
				return new SREventScoreChange(eventJson, match);
			case EVENTTYPE_SCORE_AFTER_PERIOD_1:
			case EVENTTYPE_SCORE_AFTER_PERIOD_2:
			case EVENTTYPE_SCORE_AFTER_PERIOD_3:
			case EVENTTYPE_TRY:
			case EVENTTYPE_CONVERSION:
			case EVENTTYPE_PENALTY_GOAL_SCORED:
				return new SREventPeriodScoreChange(eventJson, match);
			case EVENTTYPE_TENNIS_SCORE_CHANGED:
				return new SREventTennisScore(eventJson, match);
			case EVENTTYPE_SUBSTITUTION:
				return new SREventSoccerSubstitution(eventJson, match);
			case EVENTTYPE_ATTACKING_VIEW:
				return new SREventSoccerMatchSituation(eventJson, match);
			case EVENTTYPE_BALL_COORDINATES:
				return new SREventSoccerBallCoordinate(eventJson, match);
			case EVENTTYPE_PENALTY_SHOT:
				return new SREventPenaltyShot(eventJson, match);
			case EVENTTYPE_GOAL_CANCELLED:
				return new SREventGoalCanceled(eventJson, match);
			case EVENTTYPE_GOAL_UNDER_REVIEW:
				return new SREventGoalUnderReview(eventJson, match);
			case EVENTTYPE_SUSPENSION:
				return new SREventSuspension(eventJson, match);
			case EVENTTYPE_SCORE_ATTEMPT_MISSED:
				return new SREventScoreAttemptMissed(eventJson, match);
			case EVENTTYPE_FREE_THROW:
				return new SREventFreeThrowsAwarded(eventJson, match);
			case EVENTTYPE_YELLOW_CARD:
			case EVENTTYPE_RED_CARD:
			case EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW:
			case EVENTTYPE_SHOT_OFF_TARGET:
			case EVENTTYPE_BALL_POSSESSION:
				return new SREventSoccer(eventJson, match);
			default:
				return new SREvent(eventJson, match);
		}
	}

	/**
	 * Parses a team into the class of its sport and caches it under its unique id (when it has
	 * one).
	 */
	public static SRTeamBase parseTeam(JSONObject teamJson, SRConstSports sport) {
		SRTeamBase team = createTeam(teamJson, sport);
		if (team.getTeamUid() > 0) {
			SRCacheManager.getInstance().put(team.getTeamUid(), team);
		}
		return team;
	}

	/**
	 * Builds a team of the class of its sport, without caching it.
	 */
	public static SRTeamBase createTeam(JSONObject teamJson, SRConstSports sport) {
		if (sport == null || sport == SRConstSports.SPORT_UNKNOWN) {
			sport = SRConstSports.parse(teamJson.optInt("_sid", -1));
		}
		if (sport == SRConstSports.SPORT_TENNIS) {
			return new SRTeamTennis(teamJson, sport);
		}
		return new SRTeam(teamJson, sport);
	}

	/**
	 * Parses a player into the class of its sport.
	 *
	 * @param playerJson the player JSON
	 * @param sport      sport of the player
	 * @param roles      roles of the player, may be null
	 */
	public static SRPlayer parsePlayer(JSONObject playerJson, SRConstSports sport, List<SRPlayerRole> roles) {
		if (sport == SRConstSports.SPORT_SOCCER) {
			return new SRPlayerSoccer(playerJson, sport, roles);
		}
		return new SRPlayer(playerJson, sport, roles);
	}

	/**
	 * Parses a tournament: an SRTournamentTennis for tennis, an SRTournament otherwise.
	 */
	public static SRTournament parseTournament(JSONObject tournamentJson, SRSport sport, SRCategory category) {
		if (sport != null && sport.getSportId() == SRConstSports.SPORT_TENNIS) {
			return new SRTournamentTennis(tournamentJson, sport, category);
		}
		return new SRTournament(tournamentJson, sport, category);
	}

	/**
	 * The cached sport of the same id, merged with this one, or this one, now cached.
	 */
	public static SRSport cached(SRSport sport) {
		SRSport cachedSport = SRCacheManager.getInstance().get(SRSport.class, sport.getSportId());
		if (cachedSport == null) {
			SRCacheManager.getInstance().put(sport.getSportId(), sport);
			return sport;
		}
		cachedSport.merge(sport);
		return cachedSport;
	}

	/**
	 * The cached category of the same id, merged with this one, or this one, now cached.
	 */
	public static SRCategory cached(SRCategory category) {
		SRCategory cachedCategory = SRCacheManager.getInstance().get(SRCategory.class, category.getCategoryId());
		if (cachedCategory == null) {
			SRCacheManager.getInstance().put(category.getCategoryId(), category);
			return category;
		}
		cachedCategory.merge(category);
		return cachedCategory;
	}

	/**
	 * The cached tournament of the same id, merged with this one, or this one, now cached.
	 */
	public static SRTournamentBase cached(SRTournamentBase tournament) {
		SRTournamentBase cachedTournament = SRCacheManager.getInstance().get(SRTournamentBase.class, tournament.getTournamentId());
		if (cachedTournament == null) {
			SRCacheManager.getInstance().put(tournament.getTournamentId(), tournament);
			return tournament;
		}
		cachedTournament.merge(tournament);
		return cachedTournament;
	}
}
