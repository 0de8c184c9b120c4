package ag.sportradar.sdk.interfaces;

import ag.sportradar.sdk.models.SRMatchBase;

/**
 * Chooses the matches a match list delivers.
 */
public interface ISRMatchListFilter {

	boolean filterMatch(SRMatchBase match);
}
