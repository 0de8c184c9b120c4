package ag.sportradar.sdk.enums.virtualstadium;

/**
 * Outcome a fan predicts for a match.
 */
public enum SRConstPrediction {
	/**
	 * The home team wins.
	 */
	HOME,
	/**
	 * Draw.
	 */
	DRAW,
	/**
	 * The away team wins.
	 */
	AWAY
}
