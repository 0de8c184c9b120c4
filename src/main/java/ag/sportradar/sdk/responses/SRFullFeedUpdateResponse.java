package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import java.util.List;

/**
 * The live events since the last poll and the matches they changed.
 */
public class SRFullFeedUpdateResponse extends SRResponse {

	public final long dob;
	public final int maxAge;
	public final List<SRMatchBase> matches;
	public final List<SREvent> events;

	public SRFullFeedUpdateResponse(long dob, int maxAge, List<SRMatchBase> matches, List<SREvent> events) {
		this.dob = dob;
		this.maxAge = maxAge;
		this.matches = matches;
		this.events = events;
	}
}
