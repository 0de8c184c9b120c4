package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kind of a betting odd, keyed by its feed code ("type" of an odd object).
 */
public enum SRConstMatchOddType {
	/**
	 * Unknown odd type.
	 */
	MATCH_ODD_TYPE_UNKNOWN("unknown"),
	/**
	 * Home, draw, away. (The spelling of the name is kept as the app uses it.)
	 */
	MATCH_ODD_TPYE_THREE_WAY("3way"),
	/**
	 * Home, away.
	 */
	MATCH_ODD_TYPE_TWO_WAY("2way");

	private static final Map<String, SRConstMatchOddType> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstMatchOddType.class);

	private final String val;

	static {
		for (SRConstMatchOddType type : SRConstMatchOddType.values()) {
			map.put(type.val, type);
		}
	}

	SRConstMatchOddType(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed odd type code.
	 *
	 * @param typeCode the type code, e.g. "3way"
	 * @return the matching type, or MATCH_ODD_TYPE_UNKNOWN if the code is not known
	 */
	public static SRConstMatchOddType parse(String typeCode) {
		SRConstMatchOddType type = typeCode != null ? map.get(typeCode) : null;
		if (type == null) {
			logger.debug("Unknown odd type received, type code {}", typeCode);
			type = MATCH_ODD_TYPE_UNKNOWN;
		}
		return type;
	}

	public String getVal() {
		return val;
	}
}
