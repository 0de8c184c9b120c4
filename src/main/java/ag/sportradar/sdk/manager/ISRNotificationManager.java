package ag.sportradar.sdk.manager;

/**
 * Push notification subscriptions of this installation.
 */
public interface ISRNotificationManager {
}
