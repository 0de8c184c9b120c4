package ag.sportradar.sdk.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Match statistic, keyed by its feed code ("type" of a statistic object). Each statistic has a
 * value type, and some apply to certain sports only.
 */
public enum SRConstStatistics {
	/**
	 * Unknown statistic; it has no value type.
	 */
	STATISTICS_UNKNOWN("unknown", null),
	/**
	 * Ball possession in percent.
	 */
	STATISTICS_BALL_POSSESSION("ballpossession", SRConstStatisticValueType.PERCANTAGE),
	/**
	 * Shots on target.
	 */
	STATISTICS_SHOTS_ON_TARGET("shotsontarget", SRConstStatisticValueType.NUMBER),
	/**
	 * Shots off target.
	 */
	STATISTICS_SHOTS_OFF_TARGET("shotsofftarget", SRConstStatisticValueType.NUMBER),
	/**
	 * Blocked shots.
	 */
	STATISTICS_SHOTS_BLOCKED("shotsblocked", SRConstStatisticValueType.NUMBER),
	/**
	 * Corner kicks.
	 */
	STATISTICS_CORNER_KICKS("cornerkicks", SRConstStatisticValueType.NUMBER),
	/**
	 * Free kicks.
	 */
	STATISTICS_FREE_KICKS("freekicks", SRConstStatisticValueType.NUMBER),
	/**
	 * Goal kicks.
	 */
	STATISTICS_GOAL_KICKS("goalkicks", SRConstStatisticValueType.NUMBER),
	/**
	 * Throw-ins.
	 */
	STATISTICS_THROW_INS("throwins", SRConstStatisticValueType.NUMBER),
	/**
	 * Offsides.
	 */
	STATISTICS_OFFSIDES("offsides", SRConstStatisticValueType.NUMBER),
	/**
	 * Fouls.
	 */
	STATISTICS_FOULS("fouls", SRConstStatisticValueType.NUMBER),
	/**
	 * Yellow cards.
	 */
	STATISTICS_YELLOW_CARDS("yellowcards", SRConstStatisticValueType.NUMBER),
	/**
	 * Red cards.
	 */
	STATISTICS_RED_CARDS("redcards", SRConstStatisticValueType.NUMBER),
	/**
	 * Substitutions.
	 */
	STATISTICS_SUBSTITUTIONS("substitutions", SRConstStatisticValueType.NUMBER),
	/**
	 * Goalkeeper saves.
	 */
	STATISTICS_GOALKEEPER_SAVES("goalkeepersaves", SRConstStatisticValueType.NUMBER),
	/**
	 * Attacks.
	 */
	STATISTICS_ATTACKS("attacks", SRConstStatisticValueType.NUMBER),
	/**
	 * Dangerous attacks.
	 */
	STATISTICS_DANGEROUS_ATTACKS("dangerousattacks", SRConstStatisticValueType.NUMBER),
	/**
	 * Suspensions.
	 */
	STATISTICS_SUSPENSIONS("suspensions", SRConstStatisticValueType.NUMBER),
	/**
	 * Penalties.
	 */
	STATISTICS_PENALTIES("penalties", SRConstStatisticValueType.NUMBER),
	/**
	 * Timeouts taken.
	 */
	STATISTICS_TIMEOUTS("timeouts", SRConstStatisticValueType.NUMBER),
	/**
	 * Time spent in lead, in seconds.
	 */
	STATISTICS_TIME_SPENT_IN_LEAD("timespentinlead", SRConstStatisticValueType.NUMBER),
	/**
	 * Biggest lead.
	 */
	STATISTICS_BIGGEST_LEAD("biggestlead", SRConstStatisticValueType.NUMBER),
	/**
	 * Field goals made of attempted.
	 */
	STATISTICS_FIELD_GOALS("fieldgoals", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_BASKETBALL),
	/**
	 * Two-point shots made of attempted.
	 */
	STATISTICS_TWO_POINTERS("twopointers", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_BASKETBALL),
	/**
	 * Three-point shots made of attempted.
	 */
	STATISTICS_THREE_POINTERS("threepointers", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_BASKETBALL),
	/**
	 * Free throws made of attempted.
	 */
	STATISTICS_FREE_THROWS("freethrows", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_BASKETBALL),
	/**
	 * Rebounds.
	 */
	STATISTICS_REBOUNDS("rebounds", SRConstStatisticValueType.NUMBER, SRConstSports.SPORT_BASKETBALL),
	/**
	 * Power play goals.
	 */
	STATISTICS_POWER_PLAY_GOALS("powerplaygoals", SRConstStatisticValueType.NUMBER, SRConstSports.SPORT_ICE_HOCKEY),
	/**
	 * Aces.
	 */
	STATISTICS_ACES("aces", SRConstStatisticValueType.NUMBER, SRConstSports.SPORT_TENNIS, SRConstSports.SPORT_VOLLEYBALL, SRConstSports.SPORT_BEACH_VOLLEY),
	/**
	 * Double faults.
	 */
	STATISTICS_DOUBLE_FAULTS("doublefaults", SRConstStatisticValueType.NUMBER, SRConstSports.SPORT_TENNIS),
	/**
	 * First serves in of first serves played.
	 */
	STATISTICS_FIRST_SERVE_SUCCESSFUL("firstservesuccessful", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_TENNIS),
	/**
	 * Points won on the first serve of points played on it.
	 */
	STATISTICS_FIRST_SERVE_POINTS_WON("firstservepointswon", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_TENNIS),
	/**
	 * Points won on the second serve of points played on it.
	 */
	STATISTICS_SECOND_SERVE_POINTS_WON("secondservepointswon", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_TENNIS),
	/**
	 * Break points won of break points played.
	 */
	STATISTICS_BREAK_POINTS_WON("breakpointswon", SRConstStatisticValueType.EXTENDED, SRConstSports.SPORT_TENNIS),
	/**
	 * Most points won in a row.
	 */
	STATISTICS_MAX_POINTS_IN_A_ROW("maxpointsinarow", SRConstStatisticValueType.NUMBER);

	private static final Map<String, SRConstStatistics> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstStatistics.class);

	private final String val;
	private final SRConstStatisticValueType valueType;
	private final List<SRConstSports> sports;

	static {
		for (SRConstStatistics statistic : SRConstStatistics.values()) {
			map.put(statistic.val, statistic);
		}
	}

	SRConstStatistics(String val, SRConstStatisticValueType valueType, SRConstSports... sports) {
		this.val = val;
		this.valueType = valueType;
		this.sports = Collections.unmodifiableList(Arrays.asList(sports));
	}

	/**
	 * Parses the feed statistic code.
	 *
	 * @param code the code, e.g. "ballpossession"
	 * @return the matching statistic, or STATISTICS_UNKNOWN if the code is not known
	 */
	public static SRConstStatistics parse(String code) {
		SRConstStatistics statistic = code != null ? map.get(code.toLowerCase()) : null;
		if (statistic == null) {
			logger.debug("Unknown statistic received, code {}", code);
			statistic = STATISTICS_UNKNOWN;
		}
		return statistic;
	}

	/**
	 * Value type of the statistic in the given sport, or null when the statistic does not apply
	 * to that sport.
	 *
	 * @param sport the sport, null is treated as any sport
	 */
	public SRConstStatisticValueType getValueType(SRConstSports sport) {
		if (sport != null && !sports.isEmpty() && !sports.contains(sport)) {
			return null;
		}
		return valueType;
	}

	public String getVal() {
		return val;
	}
}
