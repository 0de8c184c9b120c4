package ag.sportradar.sdk.responses;

/**
 * Base of every answer an SRCall delivers.
 */
public abstract class SRResponse {
}
