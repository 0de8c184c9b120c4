package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

/**
 * The favourite tournaments, teams and matches of this installation, kept by the backend.
 */
public final class SRFavouritesManager implements ISRFavouritesManager {

	private static SRFavouritesManager instance;

	private final SRExtConfiguration configuration;
	private final BridgeProvider bridgeProvider;

	private SRFavouritesManager(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		this.configuration = configuration;
		this.bridgeProvider = bridgeProvider;
	}

	public static void init(SRExtConfiguration configuration, BridgeProvider bridgeProvider) {
		instance = new SRFavouritesManager(configuration, bridgeProvider);
	}

	public static SRFavouritesManager getInstance() {
		return instance;
	}
}
