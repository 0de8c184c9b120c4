package ag.sportradar.sdk.enums;

/**
 * Which team, if any, has the advantage in a tennis game at deuce.
 */
public enum SRConstTennisAdvantage {
	/**
	 * No advantage.
	 */
	NO_ADVANTAGE,
	/**
	 * Advantage for team 1 (home).
	 */
	ADVANTAGE_TEAM1,
	/**
	 * Advantage for team 2 (away).
	 */
	ADVANTAGE_TEAM2
}
