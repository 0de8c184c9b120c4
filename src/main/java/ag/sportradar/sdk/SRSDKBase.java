package ag.sportradar.sdk;

import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.sdk.interfaces.ISRDataManager;
import ag.sportradar.sdk.interfaces.ISRDataUsageTracker;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.backend.SRFeedUsageTracker;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.cache.SRStorageCache;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.net.SRDataUsageTracker;
import ag.sportradar.sdk.manager.ISRFavouritesManager;
import ag.sportradar.sdk.manager.ISRSocialLoginManager;
import ag.sportradar.sdk.manager.ISRVirtualStadiumManager;
import ag.sportradar.sdk.manager.SRFavouritesManager;
import ag.sportradar.sdk.manager.SRNotificationManager;
import ag.sportradar.sdk.manager.SRSocialLoginManager;
import ag.sportradar.sdk.manager.SRVirtualStadiumManager;
import ag.sportradar.sdk.responses.SRObjectListResponse;
import ag.sportradar.sdk.search.SRSearchRequest;
import ag.sportradar.sdk.search.SRSearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of All SDK implementations
 */
public abstract class SRSDKBase {

	private static final Logger logger = LoggerFactory.getLogger(SRSDKBase.class);
	/**
	 * Both flags are static and shared by every instance. mValidated starts true, so isValidated
	 * reports true before any SDK is constructed.
	 */
	protected static boolean started = false;
	private static boolean mValidated = true;
	private List<ISRConnectionStateListener> connectionStateListeners = new ArrayList<>();
	protected boolean startQueued = false;

	/**
	 * Throws IllegalArgumentException for a null configuration or app key. Managers are set up
	 * only when SRBackendManager.init accepts the configuration. Otherwise the getters below
	 * return whatever the uninitialised managers give, possibly null.
	 */
	protected SRSDKBase(BridgeProvider bridgeProvider, SRExtConfiguration configuration,
						boolean useLiveMatchTracker) {

		if (configuration == null || configuration.getAppKey() == null) {
			throw new IllegalArgumentException("Invalid SRConfiguration instance.");
		}

		mValidated = SRBackendManager.init(configuration, bridgeProvider);

		bridgeProvider.setConnectionStateListener(new ISRConnectionStateListener() {
			@Override
			public void connectionStateChange(boolean available) {
				for (ISRConnectionStateListener listener : new ArrayList<>(connectionStateListeners)) {
					listener.connectionStateChange(available);
				}
			}
		});

		// only initialize if the app key is valid ones
		if (mValidated) {
			started = true;

			// initialize managers
			SRConfigManager.setup(configuration);
			logger.info("Configuration loaded");

			logger.info("Setup cache");
			SRCacheManager.setup();
			SRStorageCache.init(bridgeProvider);
			logger.info("Cache started");

			logger.info("Setup data manager");
			SRDataManager.start(configuration, bridgeProvider, useLiveMatchTracker);
			logger.info("Data manager started");

			logger.info("Setup notification manager");
			SRNotificationManager.init(configuration, bridgeProvider);
			logger.info("Notification manager started");

			logger.info("Setup favourites manager");
			SRFavouritesManager.init(configuration, bridgeProvider);
			logger.info("Favourites manager started");

			logger.info("Setup social login manager");
			SRSocialLoginManager.init(configuration, bridgeProvider);
			logger.info("Social login manager started");

			logger.info("Setup virtual stadium manager");
			SRVirtualStadiumManager.init(configuration, bridgeProvider);
			logger.info("Virtual stadium manager started");

			logger.info("Setup feed usage tracker");
			SRFeedUsageTracker.setup(bridgeProvider);
			logger.info("Feed usage tracker started");

			if (BuildConfig.PVR_MODE) {
				// In PVR mode, the offset stored under "offset" by the bridge provider is restored
				// into the data manager, defaulting to 0.
				long lastOffset = bridgeProvider.getLong("offset", 0L);
				SRDataManager.getInstance().setPvrOffset(lastOffset);
			}

			logger.info("SRSDK started");

			// This subclass hook runs only after validation succeeds and every manager has been
			// set up.
			onPostInitialization(bridgeProvider, configuration);
		}
		// queue for start
		if (!bridgeProvider.hasNetworkConnection()) {
			// This flag is set whenever there is no network at construction, even if validation
			// failed.
			startQueued = true;
		}
	}

	/**
	 * Empty by default; subclasses override it for extra setup.
	 */
	protected void onPostInitialization(BridgeProvider bridgeProvider, SRExtConfiguration configuration) {
	}

	/**
	 * Static, so it stops the SDK globally. Only the data manager is stopped, and other managers
	 * and mValidated are left as they are. A second call only logs.
	 */
	public static void stop() {
		logger.info("SRSDK stop called");

		if (!started) {
			logger.info("SRSDK is not running, ignoring stop request");
		} else {
			logger.info("SRSD - stopping managers");
			SRDataManager.getInstance().stop();
			logger.info("SRSDK - managers stopped");

			started = false;
			logger.info("SRSDK stopped");
		}
	}

	/**
	 * Method used to add a listener for connection state changes
	 *
	 * @param listener listener class
	 */
	public void addConnectionStateListener(final ISRConnectionStateListener listener) {
		connectionStateListeners.add(listener);
	}

	/**
	 * Method used to remove a listener for connection state changes
	 *
	 * @param listener listener class
	 */
	public void removeConnectionStateListener(final ISRConnectionStateListener listener) {
		// add allows duplicates, and removeAll with a singleton drops every registration of the
		// listener.
		connectionStateListeners.removeAll(Collections.singleton(listener));
	}

	/**
	 * Method used to calculate accurate device local to the server side time
	 *
	 * @return a Date instance that was calculated to be the same as backend
	 * time
	 */
	public Date getAccurateTime() {
		// Falls back to plain device time when no config manager exists, for example after a
		// rejected key.
		if (SRConfigManager.getInstance() != null) {
			return SRConfigManager.getInstance().getAccurateTime();
		} else {
			return new Date();
		}
	}

	public static final boolean isValidated() {
		return mValidated;
	}

	/*
	 * Method that is used to return the whole settings object that consists of all application specific settings
	 * @return Application specific settings object. It may contain all sort of information about an app
	 */

	public final JSONObject getApplicationSettings() {
		// Returns null when the backend manager has no instance.
		return (SRBackendManager.getInstance() != null) ?
				SRBackendManager.getInstance().getApplicationSettings() : null;
	}

	/**
	 * Returns favourites manager instance if it is exists/configured or null otherwise
	 *
	 * @return SRFavouritesManager instance or null
	 */

	public ISRFavouritesManager getFavouritesManager() {
		return SRFavouritesManager.getInstance();
	}

	/**
	 * Returns social login manager instance if it is exists/configured or null otherwise
	 *
	 * @return SRSocialLoginManager instance or null
	 */
	public ISRSocialLoginManager getSocialLoginManager() {
		return SRSocialLoginManager.getInstance();
	}

	/**
	 * Returns virtual stadium manager instance if it is exists/configured or null otherwise
	 *
	 * @return SRVirtualStadiumManager instance or null
	 */
	public ISRVirtualStadiumManager getVirtualStadiumManager() {
		return SRVirtualStadiumManager.getInstance();
	}

	/**
	 * Returns data usage tracker manager instance if it is exists/configured or null otherwise
	 *
	 * @return DataUsageTracker instance or null
	 */
	public ISRDataUsageTracker getDataUsageTracker() {
		return SRDataUsageTracker.getInstance();
	}

	/**
	 * Returns data manager instance if it is exists/configured or null otherwise
	 *
	 * @return DataManager instance or null
	 */
	@Deprecated
	public ISRDataManager getDataManager() {
		return SRDataManager.getInstance();
	}

	/**
	 * Search for a particular string on SportRadar backend.
	 * @param searchString Search keywords
	 * @return Execute this call to initiate search.
	 */
	@SuppressWarnings("unused")
	public SRCall<SRObjectListResponse<SRSearchResultItem>> search(String searchString) {
		// Builds a fresh network call each time. Its caching follows the search request's TTL and
		// cache ident.
		return new SRNetworkCall<>(new SRSearchRequest(searchString));
	}
}
