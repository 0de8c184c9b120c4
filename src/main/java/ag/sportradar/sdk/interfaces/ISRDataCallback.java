package ag.sportradar.sdk.interfaces;

/**
 * Receives data loaded in the background.
 */
public interface ISRDataCallback<T> {
}
