/*
 * Holds one day's matches and tournaments exactly as given, without copying the lists, so later
 * changes to the caller's lists show through the getters.
 */
package ag.sportradar.sdk.internal.cache;

import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import java.util.List;

/**
 * The matches and tournaments of one day, cached under the day.
 */
public class CachableSRMatchList {

	private final List<SRMatchBase> matches;
	private final List<SRTournamentBase> tournaments;
	private final int day;

	public CachableSRMatchList(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, int day) {
		this.matches = matches;
		this.tournaments = tournaments;
		this.day = day;
	}

	/**
	 * Returns the list passed in, so callers share it with the cache.
	 */
	public List<SRMatchBase> getMatches() {
		return matches;
	}

	public List<SRTournamentBase> getTournaments() {
		return tournaments;
	}
}
