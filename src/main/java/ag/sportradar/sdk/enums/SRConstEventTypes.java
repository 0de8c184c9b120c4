package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event type with its numeric feed code ("type" of an event object). Unknown codes map to
 * EVENTTYPE_UNKNOWN, so an event's type is never null.
 */
public enum SRConstEventTypes {
	/**
	 * Unknown event type.
	 */
	EVENTTYPE_UNKNOWN(-1),
	/**
	 * Match started.
	 */
	EVENTTYPE_MATCH_STARTED(1),
	/**
	 * Match ended.
	 */
	EVENTTYPE_MATCH_ENDED(2),
	/**
	 * Match status changed.
	 */
	EVENTTYPE_MATCH_STATUS(3),
	/**
	 * Match is about to start.
	 */
	EVENTTYPE_MATCH_ABOUT_TO_START(4),
	/**
	 * A period started.
	 */
	EVENTTYPE_PERIOD_STARTED(5),
	/**
	 * Second period started.
	 */
	EVENTTYPE_SECOND_PERIOD_STARTED(6),
	/**
	 * Players are warming up.
	 */
	EVENTTYPE_PLAYERS_WARMING_UP(7),
	/**
	 * Ball is in play.
	 */
	EVENTTYPE_BALL_IN_PLAY(8),
	/**
	 * First server of the match is known.
	 */
	EVENTTYPE_FIRST_SERVER(9),
	/**
	 * Timeout.
	 */
	EVENTTYPE_TIMEOUT(10),
	/**
	 * Score changed (goal, basket, set won ...).
	 */
	EVENTTYPE_SCORE_CHANGED(20),
	/**
	 * Score after the first period.
	 */
	EVENTTYPE_SCORE_AFTER_PERIOD_1(21),
	/**
	 * Score after the second period.
	 */
	EVENTTYPE_SCORE_AFTER_PERIOD_2(22),
	/**
	 * Score after the third period.
	 */
	EVENTTYPE_SCORE_AFTER_PERIOD_3(23),
	/**
	 * Penalty goal scored (rugby).
	 */
	EVENTTYPE_PENALTY_GOAL_SCORED(24),
	/**
	 * Try (rugby).
	 */
	EVENTTYPE_TRY(25),
	/**
	 * Conversion (rugby).
	 */
	EVENTTYPE_CONVERSION(26),
	/**
	 * A goal was cancelled.
	 */
	EVENTTYPE_GOAL_CANCELLED(27),
	/**
	 * A goal is under review.
	 */
	EVENTTYPE_GOAL_UNDER_REVIEW(28),
	/**
	 * Penalty shot (shoot-out).
	 */
	EVENTTYPE_PENALTY_SHOT(29),
	/**
	 * Yellow card.
	 */
	EVENTTYPE_YELLOW_CARD(30),
	/**
	 * Red card.
	 */
	EVENTTYPE_RED_CARD(31),
	/**
	 * Red card after a second yellow card.
	 */
	EVENTTYPE_RED_CARD_AFTER_SECOND_YELLOW(32),
	/**
	 * Substitution.
	 */
	EVENTTYPE_SUBSTITUTION(33),
	/**
	 * Suspension.
	 */
	EVENTTYPE_SUSPENSION(34),
	/**
	 * Free throws awarded (basketball).
	 */
	EVENTTYPE_FREE_THROW(40),
	/**
	 * Score attempt missed (basketball).
	 */
	EVENTTYPE_SCORE_ATTEMPT_MISSED(41),
	/**
	 * Ball coordinates.
	 */
	EVENTTYPE_BALL_COORDINATES(50),
	/**
	 * Match situation (safe, attack, dangerous attack).
	 */
	EVENTTYPE_ATTACKING_VIEW(51),
	/**
	 * Ball possession.
	 */
	EVENTTYPE_BALL_POSSESSION(52),
	/**
	 * Shot off target.
	 */
	EVENTTYPE_SHOT_OFF_TARGET(53),
	/**
	 * Tennis point scored.
	 */
	EVENTTYPE_TENNIS_SCORE_CHANGED(60),
	/**
	 * Tennis first serve fault.
	 */
	EVENTTYPE_TENNIS_FIRST_SERVE_FAULT(61),
	/**
	 * Tennis service taken.
	 */
	EVENTTYPE_TENNIS_SERVICE_TAKEN(62);

	private static final Map<Integer, SRConstEventTypes> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstEventTypes.class);

	private final int val;

	static {
		for (SRConstEventTypes type : SRConstEventTypes.values()) {
			map.put(type.val, type);
		}
	}

	SRConstEventTypes(int val) {
		this.val = val;
	}

	/**
	 * Parses the feed event type code.
	 *
	 * @param typeCode the type code
	 * @return the matching type, or EVENTTYPE_UNKNOWN if the code is not known
	 */
	public static SRConstEventTypes parse(int typeCode) {
		SRConstEventTypes type = map.get(typeCode);
		if (type == null) {
			logger.debug("Unknown event type received, type code {}", typeCode);
			type = EVENTTYPE_UNKNOWN;
		}
		return type;
	}

	/**
	 * Feed code of the type.
	 */
	public int getVal() {
		return val;
	}
}
