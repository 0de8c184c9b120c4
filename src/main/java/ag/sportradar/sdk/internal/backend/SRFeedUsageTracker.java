/*
 * Keeps per-content read counts in the bridge's key/value store; setup must run first, as
 * getInstance returns null until then.
 */
package ag.sportradar.sdk.internal.backend;

import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

/**
 * Counts how often each feed content was read; the counts are kept by the bridge.
 */
public final class SRFeedUsageTracker {

	private static SRFeedUsageTracker instance;

	private final BridgeProvider bridgeProvider;

	private SRFeedUsageTracker(BridgeProvider bridgeProvider) {
		this.bridgeProvider = bridgeProvider;
	}

	public static void setup(BridgeProvider bridgeProvider) {
		instance = new SRFeedUsageTracker(bridgeProvider);
	}

	public static SRFeedUsageTracker getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent calls on the same instance cannot both read the same count
	 * and lose an increment; for arguments (a, b, 7) the key is feedUsage_a_b_7.
	 */
	public synchronized void trackUsage(String mainIdent, String subIdent, int contentId) {
		String key = String.format("feedUsage_%s_%s_%d", mainIdent, subIdent, contentId);
		bridgeProvider.putLong(key, bridgeProvider.getLong(key, 0L) + 1);
	}
}
