package ag.sportradar.sdk.interfaces;

import java.util.Map;

/**
 * Bytes transferred per request kind since the last reset.
 */
public interface ISRDataUsageTracker {

	Map<String, Long> getBytesTransferred();

	void reset();
}
