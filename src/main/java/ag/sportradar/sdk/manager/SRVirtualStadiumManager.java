/*
 * Keeps a single manager created by init from the SDK configuration and bridge provider. A second
 * init call replaces it, and getInstance returns null before the first.
 */
package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

/**
 * Started with the SDK and handed out by it.
 */
public final class SRVirtualStadiumManager implements ISRVirtualStadiumManager {

	/**
	 * Written only by init.
	 */
	private static SRVirtualStadiumManager instance;

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRVirtualStadiumManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		instance = new SRVirtualStadiumManager(configuration, bridgeProvider);
	}

	public static SRVirtualStadiumManager getInstance() {
		return instance;
	}
}
