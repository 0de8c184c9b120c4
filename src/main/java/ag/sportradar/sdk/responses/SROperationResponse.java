/*
 * Carries only a success flag, fixed at construction, for calls that return no data.
 */
package ag.sportradar.sdk.responses;

/**
 * Tells whether an operation succeeded.
 */
public class SROperationResponse extends SRResponse {

	private final boolean successful;

	public SROperationResponse(boolean successful) {
		this.successful = successful;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
