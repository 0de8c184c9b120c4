package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Match status with its numeric feed code. Codes are sparse (-10, 0 to 17, 20 to 130, 301 to 304,
 * 445, 501 to 513), so lookups go through the code map, never through ordinal().
 */
public enum SRConstMatchStatuses {
	/**
	 * Unknown match status.
	 */
	MATCHSTATUS_UNKNOWN(-10),

	/// <summary>Used when match is scheduled, but still not started.</summary>
	MATCHSTATUS_NOT_STARTED(0),
	/// <summary>Match is in the first period.</summary>
	MATCHSTATUS_FIRST_PERIOD(1),
	/// <summary>Match is in the second period.</summary>
	MATCHSTATUS_SECOND_PERIOD(2),
	/// <summary>Match is in the third period.</summary>
	MATCHSTATUS_THIRD_PERIOD(3),
	/// <summary>Match is in the fourth period.</summary>
	MATCHSTATUS_FOURTH_PERIOD(4),
	/// <summary>Match is in the fifth period.</summary>
	MATCHSTATUS_FIFTH_PERIOD(5),
	/// <summary>Match is in the first half of the match.</summary>
	MATCHSTATUS_FIRST_HALF(6),
	/// <summary>Match is in the second half of the match.</summary>
	MATCHSTATUS_SECOND_HALF(7),

	/// <summary>Match is in its first set.</summary>
	MATCHSTATUS_FIRST_SET(8),
	/// <summary>Match is in its second set.</summary>
	MATCHSTATUS_SECOND_SET(9),
	/// <summary>Match is in its third set.</summary>
	MATCHSTATUS_THIRD_SET(10),
	/// <summary>Match is in its fourth set.</summary>
	MATCHSTATUS_FOURTH_SET(11),
	/// <summary>Match is in its fifth set.</summary>
	MATCHSTATUS_FIFTH_SET(12),

	/// <summary>Match is in the first quarter.</summary>
	MATCHSTATUS_FIRST_QUARTER(13),
	/// <summary>Match is in the second quarter.</summary>
	MATCHSTATUS_SECOND_QUARTER(14),
	/// <summary>Match is in the third quarter.</summary>
	MATCHSTATUS_THIRD_QUARTER(15),
	/// <summary>Match is in the fourth quarter.</summary>
	MATCHSTATUS_FOURTH_QUARTER(16),

	/// <summary>Match is in the golden set.</summary>
	MATCHSTATUS_GOLDEN_SET(17),

	/// <summary>Match is in progress.</summary>
	MATCHSTATUS_STARTED(20),

	/// <summary>Match is paused (ie. between periods or breaks).</summary>
	MATCHSTATUS_PAUSED(30),

	/// <summary>Match is in half time.</summary>
	MATCHSTATUS_HALFTIME(31),

	/// <summary>Match is awaiting extra time.</summary>
	MATCHSTATUS_AWAITING_EXTRA_TIME(32),

	/// <summary>Match is in extra time half time.</summary>
	MATCHSTATUS_EXTRA_TIME_HALFTIME(33),

	/**
	 * Match is awaiting penalties.
	 */
	MATCHSTATUS_AWAITING_PENALTIES(34),
	/**
	 * Match is awaiting penalties for ice hockey.
	 */
	MATCHSTATUS_AWAITING_PENALTIES_ICE_HOCKEY(35),

	/// <summary>Match is in overtime.</summary>
	MATCHSTATUS_OVERTIME(40),
	/// <summary>Match is in first extra.</summary>
	MATCHSTATUS_FIRST_EXTRA(41),
	/// <summary>Match is in second extra.</summary>
	MATCHSTATUS_SECOND_EXTRA(42),

	/// <summary>Match is in penalties.</summary>
	MATCHSTATUS_PENALTIES(50),
	/// <summary>Match is in penalties not soccer.</summary>
	MATCHSTATUS_PENALTIES_NOT_SOCCER(51),
	/**
	 * Match is in penalties for ice hockey.
	 */
	MATCHSTATUS_PENALTIES_ICE_HOCKEY(52),

	/// <summary>Match is postponed.</summary>
	MATCHSTATUS_POSTPONED(60),

	/**
	 * Match start has been delayed.
	 */
	MATCHSTATUS_START_DELAYED(61),

	/// <summary>Match is cancelled.</summary>
	MATCHSTATUS_CANCELLED(70),

	/// <summary>Opponents play the first game in the best of series.</summary>
	MATCHSTATUS_GAME_1(71),
	/// <summary>Opponents play the second game in the best of series.</summary>
	MATCHSTATUS_GAME_2(72),
	/// <summary>Opponents play the third game in the best of series.</summary>
	MATCHSTATUS_GAME_3(73),
	/// <summary>Opponents play the fourth game in the best of series.</summary>
	MATCHSTATUS_GAME_4(74),
	/// <summary>Opponents play the fifth game in the best of series.</summary>
	MATCHSTATUS_GAME_5(75),
	/// <summary>Opponents play the sixth game in the best of series.</summary>
	MATCHSTATUS_GAME_6(76),
	/// <summary>Opponents play the seventh game in the best of series.</summary>
	MATCHSTATUS_GAME_7(77),

	/// <summary>Match is interrupted.</summary>
	MATCHSTATUS_INTERRUPTED(80),

	/// <summary>Match is suspended.</summary>
	MATCHSTATUS_SUSPENDED(81),

	/**
	 * Match abandoned.
	 */
	MATCHSTATUS_ABANDONED(90),

	/**
	 * walkover.
	 */
	MATCHSTATUS_WALKOVER(91),

	/**
	 * match retired.
	 */
	MATCHSTATUS_RETIRED(92),

	/**
	 * walkover, but player 1 won.
	 */
	MATCHSTATUS_WALKOVER_PLAYER1_WON(93),

	/**
	 * walkover, but player 2 won.
	 */
	MATCHSTATUS_WALKOVER_PLAYER2_WON(94),

	/**
	 * Player 1 retired (tennis).
	 */
	MATCHSTATUS_PLAYER1_RETIRED(95),

	/**
	 * Player 2 retired (tennis).
	 */
	MATCHSTATUS_PLAYER2_RETIRED(96),

	/**
	 * No beginning data, just result.
	 */
	MATCHSTATUS_ONLY_RESULT(99),

	/**
	 * Match ended.
	 */
	MATCHSTATUS_ENDED(100),

	/**
	 * Match ended after extra time.
	 */
	MATCHSTATUS_AFTER_EXTRA_TIME(110),

	/// <summary>Match ended after penalties.</summary>
	MATCHSTATUS_AFTER_PENALTIES(120),
	/**
	 * Match ended after penalties not soccer.
	 */
	MATCHSTATUS_AFTER_PENALTIES_NOT_SOCCER(121),
	/**
	 * Match ended after penalties ice hockey.
	 */
	MATCHSTATUS_AFTER_PENALTIES_ICE_HOCKEY(125),

	/**
	 * Match ended after golden set
	 */
	MATCHSTATUS_AGS(130),

	/**
	 * First break (between periods).
	 */
	MATCHSTATUS_FIRST_BREAK(301),
	/**
	 * Second break (between periods).
	 */
	MATCHSTATUS_SECOND_BREAK(302),
	/**
	 * Third break (between periods).
	 */
	MATCHSTATUS_THIRD_BREAK(303),
	/**
	 * Fourth break (between periods).
	 */
	MATCHSTATUS_FOURTH_BREAK(304),

	/**
	 * snooker match break
	 */
	MATCHSTATUS_SNOOKER_BREAK(445),

	/**
	 * Cricket - First innings home team
	 */
		MATCH_STATUSES_FIRST_INNINGS_HOME_TEAM(501),

	/**
	 * Match is in first innings home team.
	 */
	MATCHSTATUS_FIRST_INNINGS_HOME_TEAM(501),

	/**
	 * Match is in first innings away team
	 */
	MATCHSTATUS_FIRST_INNINGS_AWAY_TEAM(502),

	/**
	 * Match is in second innings home team
	 */
	MATCHSTATUS_SECOND_INNINGS_HOME_TEAM(503),

	/**
	 * Match is in second innings away team
	 */
	MATCHSTATUS_SECOND_INNINGS_AWAY_TEAM(504),

	/**
	 * Match is in awaiting super over status
	 */
	MATCHSTATUS_AWAITING_SUPER_OVER(505),

	/**
	 * Match is in super over home team
	 */
	MATCHSTATUS_SUPER_OVER_HOME_TEAM(506),

	/**
	 * Match is in super over away team
	 */
	MATCHSTATUS_SUPER_OVER_AWAY_TEAM(507),

	/**
	 * Match ended after super over
	 */
	MATCHSTATUS_AFTER_SUPER_OVER(508),

	/**
	 * Match is in innings break
	 */
	MATCHSTATUS_INNINGS_BREAK(509),

	/**
	 * Match is in super over break
	 */
	MATCHSTATUS_SUPER_OVER_BREAK(510),

	/**
	 * Match is in lunch break
	 */
	MATCHSTATUS_LUNCH_BREAK(511),

	/**
	 * Match is in tea break
	 */
	MATCHSTATUS_TEA_BREAK(512),

	/**
	 * Match stumps
	 */
	MATCHSTATUS_STUMPS(513);


	/**
	 * Keyed by feed code. It must stay declared above the static block that fills it.
	 */
	private static final Map<Integer, SRConstMatchStatuses> map = new HashMap<>();

	/**
	 * The logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SRConstMatchStatuses.class);

	/**
	 * Raw feed code. It is not unique across constants.
	 */
	private int val;

	static {
		// Enum constants are built before this block runs, so values() is complete. Entries are
		// put in declaration order, so the later constant wins a shared code. Both innings
		// constants use 501, and parse(501) yields MATCHSTATUS_FIRST_INNINGS_HOME_TEAM.
		for (SRConstMatchStatuses matchStatusEnum : SRConstMatchStatuses.values()) {
			map.put(matchStatusEnum.val, matchStatusEnum);
		}
	}

	SRConstMatchStatuses(int val) {
		this.val = val;
	}

	/**
	 * Parses the specified status code.
	 *
	 * @param statusCode The status code as int.
	 * @return The matching status, or MATCHSTATUS_UNKNOWN if the code is not known.
	 */
	public static SRConstMatchStatuses parse(int statusCode) {
		// The int is boxed for the lookup, and an absent code gives null here.
		SRConstMatchStatuses matchStatusEnum = map.get(statusCode);

		// Unknown codes are logged at debug level and mapped to MATCHSTATUS_UNKNOWN rather than
		// throwing. Callers never receive null, and parse(-10) and parse(999) both give
		// MATCHSTATUS_UNKNOWN.
		if (matchStatusEnum == null) {
			SRConstMatchStatuses.logger.debug("Unknown match status received, status code {}", statusCode);
			matchStatusEnum = MATCHSTATUS_UNKNOWN;
		}

		return matchStatusEnum;
	}

	/**
	 * Gets the period number info (if it exists in this status).
	 *
	 * @return A number of period if a status is about period and zero if it isn't.
	 */
	public int getPeriodNumber() {

		int periodNumber = 0;

		// Halves, sets, periods, quarters and the extra periods map to their ordinal number. For
		// example, MATCHSTATUS_THIRD_QUARTER gives 3 and MATCHSTATUS_SECOND_EXTRA gives 2. Pauses,
		// breaks 301 to 304, series games 71 to 77 and finished states give 0. A new period-like
		// constant reports 0 until it is listed here.
		switch (this) {
			case MATCHSTATUS_FIRST_HALF:
			case MATCHSTATUS_FIRST_SET:
			case MATCHSTATUS_FIRST_PERIOD:
			case MATCHSTATUS_FIRST_QUARTER:
			case MATCHSTATUS_FIRST_EXTRA:
				periodNumber = 1;
				break;

			case MATCHSTATUS_SECOND_SET:
			case MATCHSTATUS_SECOND_PERIOD:
			case MATCHSTATUS_SECOND_QUARTER:
			case MATCHSTATUS_SECOND_HALF:
			case MATCHSTATUS_SECOND_EXTRA:
				periodNumber = 2;
				break;

			case MATCHSTATUS_THIRD_SET:
			case MATCHSTATUS_THIRD_PERIOD:
			case MATCHSTATUS_THIRD_QUARTER:
				periodNumber = 3;
				break;

			case MATCHSTATUS_FOURTH_SET:
			case MATCHSTATUS_FOURTH_PERIOD:
			case MATCHSTATUS_FOURTH_QUARTER:
				periodNumber = 4;
				break;

			case MATCHSTATUS_FIFTH_SET:
			case MATCHSTATUS_FIFTH_PERIOD:

				periodNumber = 5;
				break;

			case MATCHSTATUS_EXTRA_TIME_HALFTIME:
			default:
				periodNumber = 0;
				break;
		}

		return periodNumber;

	}

	/**
	 * Feed code as received. parse(getVal()) returns the same constant for every status except
	 * MATCH_STATUSES_FIRST_INNINGS_HOME_TEAM.
	 */
	public int getVal() {
		return val;
	}
}
