package ag.sportradar.sdk;

/**
 * Receives the result of an SRCall. Enqueued calls answer on the Android main thread.
 */
public interface Callback<T> {

	void onSuccess(T result);

	void onError(Throwable t);
}
