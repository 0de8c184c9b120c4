package ag.sportradar.sdk.manager;

/**
 * The SDK's social login manager.
 */
public interface ISRSocialLoginManager {
}
