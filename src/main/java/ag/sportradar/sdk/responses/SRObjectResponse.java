/*
 * Wraps one object of any type as an SRResponse; the getter returns it unchanged.
 */
package ag.sportradar.sdk.responses;

/**
 * Holds one object.
 */
public class SRObjectResponse<T> extends SRResponse {

	private final T object;

	public SRObjectResponse(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}
}
