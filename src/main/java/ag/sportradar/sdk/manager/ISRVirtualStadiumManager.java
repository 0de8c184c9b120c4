package ag.sportradar.sdk.manager;

/**
 * The SDK's virtual stadium manager.
 */
public interface ISRVirtualStadiumManager {
}
