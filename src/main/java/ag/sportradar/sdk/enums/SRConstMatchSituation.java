package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Match situation of the team in possession, keyed by its feed code.
 */
public enum SRConstMatchSituation {
	/**
	 * Unknown situation.
	 */
	SITUATION_UNKNOWN("unknown"),
	/**
	 * Ball safe in the team's own half.
	 */
	SITUATION_SAFE("safe"),
	/**
	 * Attack.
	 */
	SITUATION_ATTACKING("attack"),
	/**
	 * Dangerous attack.
	 */
	SITUATION_DANGEROUS("dangerous");

	private static final Map<String, SRConstMatchSituation> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstMatchSituation.class);

	private final String val;

	static {
		for (SRConstMatchSituation situation : SRConstMatchSituation.values()) {
			map.put(situation.val, situation);
		}
	}

	SRConstMatchSituation(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed situation code ("safe", "attack", "dangerous").
	 *
	 * @param code the code
	 * @return the matching situation, or SITUATION_UNKNOWN if the code is not known
	 */
	public static SRConstMatchSituation parse(String code) {
		SRConstMatchSituation situation = code != null ? map.get(code.toLowerCase()) : null;
		if (situation == null) {
			logger.debug("Unknown match situation received, code {}", code);
			situation = SITUATION_UNKNOWN;
		}
		return situation;
	}

	public String getVal() {
		return val;
	}
}
