package ag.sportradar.sdk.enums;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sport with its numeric feed id. Lookups by id go through {@link #parse(int)}, never through
 * ordinal().
 */
public enum SRConstSports {
	/**
	 * Unknown sport.
	 */
	SPORT_UNKNOWN(-1),
	/**
	 * Soccer.
	 */
	SPORT_SOCCER(1),
	/**
	 * Basketball.
	 */
	SPORT_BASKETBALL(2),
	/**
	 * Ice hockey.
	 */
	SPORT_ICE_HOCKEY(4),
	/**
	 * Tennis.
	 */
	SPORT_TENNIS(5),
	/**
	 * Handball.
	 */
	SPORT_HANDBALL(6),
	/**
	 * Rugby (union).
	 */
	SPORT_RUGBY(12),
	/**
	 * Aussie rules.
	 */
	SPORT_AUSSIE_RULES(13),
	/**
	 * American football.
	 */
	SPORT_AMERICAN_FOOTBALL(16),
	/**
	 * Table tennis.
	 */
	SPORT_TABLE_TENNIS(20),
	/**
	 * Cricket.
	 */
	SPORT_CRICKET(21),
	/**
	 * Volleyball.
	 */
	SPORT_VOLLEYBALL(23),
	/**
	 * Field hockey.
	 */
	SPORT_FIELD_HOCKEY(24),
	/**
	 * Futsal.
	 */
	SPORT_FUTSAL(29),
	/**
	 * Badminton.
	 */
	SPORT_BADMINTON(31),
	/**
	 * Beach volley.
	 */
	SPORT_BEACH_VOLLEY(34);

	private static final Map<Integer, SRConstSports> map = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(SRConstSports.class);

	private final int sportId;

	static {
		for (SRConstSports sport : SRConstSports.values()) {
			map.put(sport.sportId, sport);
		}
	}

	SRConstSports(int sportId) {
		this.sportId = sportId;
	}

	/**
	 * Parses the feed sport id.
	 *
	 * @param sportId the sport id
	 * @return the matching sport, or SPORT_UNKNOWN if the id is not known
	 */
	public static SRConstSports parse(int sportId) {
		SRConstSports sport = map.get(sportId);
		if (sport == null) {
			logger.debug("Unknown sport received, sport id {}", sportId);
			sport = SPORT_UNKNOWN;
		}
		return sport;
	}

	/**
	 * Feed id of the sport, -1 for SPORT_UNKNOWN.
	 */
	public int getSportId() {
		return sportId;
	}
}
