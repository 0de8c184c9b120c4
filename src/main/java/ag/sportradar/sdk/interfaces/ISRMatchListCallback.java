package ag.sportradar.sdk.interfaces;

import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import java.util.List;

/**
 * Receives the matches of the subscribed days, and the live changes of today's matches.
 */
public interface ISRMatchListCallback {

	void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception);

	void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception);
}
