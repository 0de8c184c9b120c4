package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How a tennis point was won, keyed by its feed code.
 */
public enum SRConstTennisScoreType {
	/**
	 * A regular point.
	 */
	POINT("point"),
	/**
	 * Ace.
	 */
	ACE("ace"),
	/**
	 * Double fault of the server.
	 */
	DOUBLE_FAULT("doublefault");

	private static final Map<String, SRConstTennisScoreType> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstTennisScoreType.class);

	private final String val;

	static {
		for (SRConstTennisScoreType type : SRConstTennisScoreType.values()) {
			map.put(type.val, type);
		}
	}

	SRConstTennisScoreType(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed code ("point", "ace", "doublefault").
	 *
	 * @param code the code
	 * @return the matching type, or POINT if the code is not known
	 */
	public static SRConstTennisScoreType parse(String code) {
		SRConstTennisScoreType type = code != null ? map.get(code.toLowerCase()) : null;
		if (type == null) {
			if (code != null) {
				logger.debug("Unknown tennis score type received, code {}", code);
			}
			type = POINT;
		}
		return type;
	}

	public String getVal() {
		return val;
	}
}
