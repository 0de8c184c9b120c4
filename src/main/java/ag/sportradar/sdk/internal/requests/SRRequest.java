package ag.sportradar.sdk.internal.requests;

/**
 * Work that an SRCall runs: it builds the call's response.
 */
public abstract class SRRequest<T> {

	public abstract T getResponse();
}
