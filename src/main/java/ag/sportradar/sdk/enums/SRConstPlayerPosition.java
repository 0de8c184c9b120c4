package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default position of a player, keyed by its feed code ("type" of a position object).
 */
public enum SRConstPlayerPosition {
	/**
	 * Unknown position.
	 */
	POSITION_UNKNOWN("U"),
	/**
	 * Goalkeeper.
	 */
	POSITION_GOALKEEPER("G"),
	/**
	 * Defender.
	 */
	POSITION_DEFENDER("D"),
	/**
	 * Midfielder.
	 */
	POSITION_MIDFIELDER("M"),
	/**
	 * Striker (forward).
	 */
	POSITION_STRIKER("F");

	private static final Map<String, SRConstPlayerPosition> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstPlayerPosition.class);

	private final String val;

	static {
		for (SRConstPlayerPosition position : SRConstPlayerPosition.values()) {
			map.put(position.val, position);
		}
	}

	SRConstPlayerPosition(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed position code.
	 *
	 * @param code the position code, e.g. "G"
	 * @return the matching position, or POSITION_UNKNOWN if the code is not known
	 */
	public static SRConstPlayerPosition parse(String code) {
		SRConstPlayerPosition position = code != null ? map.get(code.toUpperCase()) : null;
		if (position == null) {
			logger.debug("Unknown player position received, code {}", code);
			position = POSITION_UNKNOWN;
		}
		return position;
	}

	public String getVal() {
		return val;
	}
}
