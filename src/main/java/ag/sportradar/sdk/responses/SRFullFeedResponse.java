package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;

import java.util.List;

/**
 * A day's full feed: its sports, categories, tournaments and matches; dob is the feed's time
 * (epoch seconds) and maxAge how long it stays fresh (seconds).
 */
public class SRFullFeedResponse extends SRResponse {

	public final int day;
	public final long dob;
	public final int maxAge;
	public final List<SRSport> sports;
	public final List<SRCategory> categories;
	public final List<SRTournamentBase> tournaments;
	public final List<SRMatchBase> matches;

	public SRFullFeedResponse(int day, long dob, int maxAge, List<SRSport> sports, List<SRCategory> categories,
							  List<SRTournamentBase> tournaments, List<SRMatchBase> matches) {
		this.day = day;
		this.dob = dob;
		this.maxAge = maxAge;
		this.sports = sports;
		this.categories = categories;
		this.tournaments = tournaments;
		this.matches = matches;
	}
}
