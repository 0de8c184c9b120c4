package ag.sportradar.sdk.responses;

/**
 * A list of matches.
 */
public class SRMatchesResponse extends SRResponse {
}
