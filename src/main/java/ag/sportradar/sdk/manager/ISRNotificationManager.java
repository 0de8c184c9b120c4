package ag.sportradar.sdk.manager;

import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.responses.SROperationResponse;

import java.util.Map;
import java.util.Set;

/**
 * Push notification subscriptions of this installation.
 */
public interface ISRNotificationManager {

	/**
	 * Each event type that can be pushed for the model, and whether it is subscribed.
	 */
	Map<SRConstEventTypes, Boolean> getSubscriptionTypes(ISRNotificationSubscribable subscribable);

	/**
	 * Subscribes the model to exactly these event types (none: unsubscribes it).
	 */
	SRCall<SROperationResponse> subscribe(ISRNotificationSubscribable subscribable, Set<SRConstEventTypes> eventTypes);

	boolean deviceTokenInstalled();
}
