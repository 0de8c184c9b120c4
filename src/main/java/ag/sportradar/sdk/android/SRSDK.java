/*
 * Starts the SDK once per process on Android and shares the single resulting instance. The first
 * start call configures RxJava to subscribe on the I/O scheduler and deliver on the Android main
 * thread, and creates a call queue of size 5. It then returns an SRCall whose request builds the
 * instance only when the call runs. The onPostInitialization hook may launch the GCM registration
 * service, while the static accessors read the shared volatile instance. Installation id and
 * notification manager lookups delegate to other singletons.
 */
package ag.sportradar.sdk.android;

import ag.sportradar.android.internal.sdk.gcm.RegistrationIntentService;
import ag.sportradar.sdk.CallQueue;
import ag.sportradar.sdk.RxJavaConfig;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRConfiguration;
import ag.sportradar.sdk.SRDataManager;
import ag.sportradar.sdk.SRSDKBase;
import ag.sportradar.sdk.internal.backend.SRBackendManager;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.requests.SRRequest;
import ag.sportradar.sdk.manager.ISRNotificationManager;
import ag.sportradar.sdk.manager.SRNotificationManager;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SRSDK extends SRSDKBase {

	private static final Logger logger = LoggerFactory.getLogger(SRSDK.class);

	/**
	 * Volatile so that getInstance and isInitialized, which read without the lock, see the
	 * instance written inside the synchronized block.
	 */
	private static volatile SRSDK instance = null;

	/**
	 * Raw Observable types let one transformer be applied to calls of any result type.
	 */
	private static final Observable.Transformer<Observable, Observable> TRANSFORMER = new Observable.Transformer<Observable, Observable>() {
		@Override
		public Observable<Observable> call(Observable<Observable> observableObservable) {

			// subscribe on the I/O thread
			return observableObservable.subscribeOn(Schedulers.io())
			// and deliver results on the main (UI) thread
				.observeOn(AndroidSchedulers.mainThread());

		}
	};

	protected SRSDK(Context applicationContext, BridgeProvider bridgeProvider, SRExtConfiguration configuration, boolean liveMatchTracking) {
		super(bridgeProvider, configuration, liveMatchTracking);
	}

	/**
	 * Refusing to clone keeps the singleton from being copied.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Defaults live match tracking to true.
	 */
	public static SRCall<SRObjectResponse<SRSDK>> start(final Context applicationContext, final SRConfiguration configuration) {
		return start(applicationContext, configuration, true);
	}

	public static SRCall<SRObjectResponse<SRSDK>> start(final Context applicationContext, final SRConfiguration configuration, final boolean liveMatchTracking) {

		// Each global is set only when absent, so later starts keep the first transformer and
		// queue instead of resetting them.
		if(RxJavaConfig.getInstance() == null) {
			RxJavaConfig.init(TRANSFORMER);
		}

		if(CallQueue.getInstance() == null) {
			CallQueue.init(5);
		}

		// Only logs; a repeated start still returns a call, which yields the existing instance if
		// that start succeeded.
		if(started) {
			logger.warn("SRSDK was already started");
		}

		// Nothing is built until the SRCall executes this request, so start itself does no network
		// or construction work.
		SRRequest<SRObjectResponse<SRSDK>> request = new SRRequest<SRObjectResponse<SRSDK>>() {
			@Override
			public SRObjectResponse<SRSDK> getResponse() {
				// A new instance is built when none exists, or when the SDK is neither started nor
				// has a start queued. The check is repeated under the class lock so concurrent
				// calls build only one. While a start is queued, the call fails with
				// SRException.NETWORK_ERROR instead.
				boolean queued = (instance != null && instance.startQueued);
				if (instance == null || (!started && !queued)) {
					synchronized (SRSDK.class) {
						if (instance == null || (!started && !instance.startQueued)) {
							instance = new SRSDK(applicationContext, new AndroidBridgeProvider(applicationContext.getApplicationContext()), new SRExtConfiguration(configuration), liveMatchTracking);
						}
					}
				} else {
					if (queued) {
						throw SRException.NETWORK_ERROR;
					}
				}

				// When the SDK is already started, this returns the earlier instance, and this
				// call's configuration and tracking flag are not applied.
				return new SRObjectResponse<>(instance);
			}
		};

		return new SRCall<>(request);
	}

	@Override
	protected void onPostInitialization(BridgeProvider bridgeProvider, SRExtConfiguration configuration) {
		// Registration starts only with a non-empty sender and no installed device token. With a
		// sender, missing Play Services fail the start with INVALID_GOOGLE_PLAY_SERVICES.
		boolean registerGcm = configuration.getGcmSender() != null && !configuration.getGcmSender().isEmpty();
		if (registerGcm) {
			// Throws ClassCastException if the provider is not the Android bridge, which is the
			// only provider that start passes in.
			AndroidBridgeProvider androidBridge = ((AndroidBridgeProvider) bridgeProvider);

			final Context context = androidBridge.getContext();
			SRNotificationManager notificationManager = (SRNotificationManager) getNotificationManager();
			// The token state is read before Play Services are checked, but the check runs whether
			// or not a token exists.
			boolean sent = notificationManager.deviceTokenInstalled();

			boolean playServicesAvailable = checkPlayServices(context);
			if (!playServicesAvailable) {
				throw SRException.INVALID_GOOGLE_PLAY_SERVICES;
			}
			if (!sent) {
				Intent intent = new Intent(context, RegistrationIntentService.class);
				// The sender value reaches the service as an intent extra under this key.
				intent.putExtra("GcmProjectNumber", configuration.getGcmSender());
				context.startService(intent);
			}
		}
	}

	public static boolean isInitialized() {
		// Both the SDK instance and the data manager must exist, so a built instance alone does
		// not count as initialized.
		return instance != null && SRDataManager.getInstance() != null;
	}

	public static SRSDK getInstance() {
		return instance;
	}

	public String getInstallationId() {
		return SRBackendManager.getInstance().getInstallationId();
	}

	public ISRNotificationManager getNotificationManager() {
		return SRNotificationManager.getInstance();
	}

	/**
	 * Any Throwable from the availability query counts as unavailable instead of propagating, and
	 * only a non-success result code is logged.
	 */
	private boolean checkPlayServices(Context context) {
		boolean res;
		try {
			final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
			final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
			if (resultCode != ConnectionResult.SUCCESS) {
				logger.error("Google Play services are missing.");
				res = false;
			} else {
				res = true;
			}
		} catch (Throwable t) {
			res = false;
		}
		return res;
	}
}
