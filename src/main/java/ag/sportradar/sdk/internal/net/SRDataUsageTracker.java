package ag.sportradar.sdk.internal.net;

import ag.sportradar.sdk.interfaces.ISRDataUsageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the bytes each kind of request transferred since the last reset. Network calls may run
 * before the SDK starts, so the instance is made on first use.
 */
public final class SRDataUsageTracker implements ISRDataUsageTracker {

	private static SRDataUsageTracker instance;

	private final Map<String, Long> bytesTransferred = new HashMap<>();

	public static synchronized SRDataUsageTracker getInstance() {
		if (instance == null) {
			instance = new SRDataUsageTracker();
		}
		return instance;
	}

	public synchronized void trackDataUsage(String ident, long bytes) {
		Long sum = bytesTransferred.get(ident);
		bytesTransferred.put(ident, (sum != null ? sum : 0L) + bytes);
	}

	@Override
	public synchronized Map<String, Long> getBytesTransferred() {
		return new HashMap<>(bytesTransferred);
	}

	@Override
	public synchronized void reset() {
		bytesTransferred.clear();
	}
}
