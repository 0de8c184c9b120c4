package ag.sportradar.sdk.responses;

import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.models.SRMatchOdd;

import java.util.Map;

/**
 * Pre-match odds of a day's matches, by match id and odd type.
 */
public class SRBettingOddsResponse extends SRResponse {

	public final Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchesOdds;

	public SRBettingOddsResponse(Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> preMatchesOdds) {
		this.preMatchesOdds = preMatchesOdds;
	}
}
