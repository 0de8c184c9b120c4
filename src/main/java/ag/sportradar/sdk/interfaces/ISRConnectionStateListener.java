package ag.sportradar.sdk.interfaces;

/**
 * Told when the network connection comes and goes.
 */
public interface ISRConnectionStateListener {

	void connectionStateChange(boolean available);
}
