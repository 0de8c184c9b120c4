package ag.sportradar.android.livescore.managers;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.manager.ISRNotificationManager;
import ag.sportradar.sdk.responses.SROperationResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's access to push notification subscriptions (matches, teams, tournaments), kept by the
 * SDK's notification manager on the backend. It binds itself to the SDK's manager on first use,
 * and again after the SDK was started anew; before the SDK is started there is nothing to
 * subscribe to.
 */
public class NotificationManager {

    private static NotificationManager instance;

    private final ISRNotificationManager sdkManager;

    private NotificationManager(ISRNotificationManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public static synchronized NotificationManager getInstance() {
        SRSDK sdk = SRSDK.getInstance();
        ISRNotificationManager sdkManager = sdk != null ? sdk.getNotificationManager() : null;
        if (instance == null || instance.sdkManager != sdkManager) {
            instance = new NotificationManager(sdkManager);
        }
        return instance;
    }

    /**
     * @return true when pushes can reach this device, that is once its push token is registered
     * with the backend
     */
    public boolean areNotificationsEnabled() {
        return sdkManager != null && sdkManager.deviceTokenInstalled();
    }

    /**
     * @return each event type that can be pushed for the model, and whether it is subscribed
     */
    public Map<SRConstEventTypes, Boolean> getSubscriptionTypes(ISRNotificationSubscribable subscribable) {
        if (sdkManager == null) {
            return new HashMap<>();
        }
        return sdkManager.getSubscriptionTypes(subscribable);
    }

    /**
     * Subscribes the model to exactly these event types (none: unsubscribes it); the callback gets
     * the backend's answer on the main thread.
     */
    public void subscribeToNotifications(ISRNotificationSubscribable subscribable, Set<SRConstEventTypes> eventTypes, Callback<SROperationResponse> callback) {
        if (sdkManager == null) {
            callback.onError(new IllegalStateException("The SDK is not started."));
            return;
        }
        sdkManager.subscribe(subscribable, eventTypes).enqueue(callback);
    }
}
