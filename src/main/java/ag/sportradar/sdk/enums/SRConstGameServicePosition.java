package ag.sportradar.sdk.enums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Side of the court the server serves from, keyed by its feed code.
 */
public enum SRConstGameServicePosition {
	/**
	 * No or unknown service position.
	 */
	NONE(null),
	/**
	 * Serving from the left.
	 */
	LEFT("left"),
	/**
	 * Serving from the right.
	 */
	RIGHT("right");

	private static final Logger logger = LoggerFactory.getLogger(SRConstGameServicePosition.class);

	private final String val;

	SRConstGameServicePosition(String val) {
		this.val = val;
	}

	/**
	 * Parses the feed code ("left" or "right").
	 *
	 * @param code the code, may be null
	 * @return the matching position, or NONE
	 */
	public static SRConstGameServicePosition parse(String code) {
		if (code != null) {
			for (SRConstGameServicePosition position : values()) {
				if (code.equalsIgnoreCase(position.val)) {
					return position;
				}
			}
			logger.debug("Unknown service position received, code {}", code);
		}
		return NONE;
	}

	public String getVal() {
		return val;
	}
}
