package ag.sportradar.sdk.backend;

/**
 * A model whose events can be pushed: a match, a team or a tournament.
 */
public interface ISRNotificationSubscribable {
}
