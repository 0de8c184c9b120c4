/*
 * Holds one process-wide manager built from the configuration and bridge provider. init creates it
 * and replaces any earlier one, and getInstance hands it out.
 */
package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

/**
 * Started with the SDK and handed out by it.
 */
public final class SRSocialLoginManager implements ISRSocialLoginManager {

	/**
	 * Null until init runs.
	 */
	private static SRSocialLoginManager instance;

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRSocialLoginManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		instance = new SRSocialLoginManager(configuration, bridgeProvider);
	}

	public static SRSocialLoginManager getInstance() {
		return instance;
	}
}
