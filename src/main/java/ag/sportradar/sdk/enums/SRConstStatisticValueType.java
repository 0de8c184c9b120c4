package ag.sportradar.sdk.enums;

/**
 * How the values of a match statistic are to be read. The spelling of PERCANTAGE is kept as the
 * app uses it.
 */
public enum SRConstStatisticValueType {
	/**
	 * Plain count per team (bar graph).
	 */
	NUMBER,
	/**
	 * Share of a whole in percent per team (pie chart).
	 */
	PERCANTAGE,
	/**
	 * Ratio "for of total" per team, e.g. 7 of 9 shots.
	 */
	EXTENDED
}
