package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point that would decide a game, set or match in racket sports, keyed by its feed code.
 */
public enum SRConstGameOpportunity {
	/**
	 * The server can win the game.
	 */
	GAME_POINT("gamepoint"),
	/**
	 * The receiver can win the game.
	 */
	BREAK_POINT("breakpoint"),
	/**
	 * A team can win the set.
	 */
	SET_POINT("setpoint"),
	/**
	 * A team can win the match.
	 */
	MATCH_POINT("matchpoint");

	private static final Map<String, SRConstGameOpportunity> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstGameOpportunity.class);

	private final String val;

	static {
		for (SRConstGameOpportunity opportunity : SRConstGameOpportunity.values()) {
			map.put(opportunity.val, opportunity);
		}
	}

	SRConstGameOpportunity(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed code, e.g. "breakpoint".
	 *
	 * @param code the code
	 * @return the matching opportunity, or null if the code is not known
	 */
	public static SRConstGameOpportunity parse(String code) {
		SRConstGameOpportunity opportunity = code != null ? map.get(code.toLowerCase()) : null;
		if (opportunity == null) {
			logger.debug("Unknown game opportunity received, code {}", code);
		}
		return opportunity;
	}

	public String getVal() {
		return val;
	}
}
