package ag.sportradar.sdk.internal.bridge.interfaces;

import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;

import java.io.File;

/**
 * What the SDK needs from the platform it runs on: a small key/value store, the network state
 * and a folder for cached files.
 */
public interface BridgeProvider {

	String getString(String key, String defaultValue);

	void putString(String key, String value);

	long getLong(String key, long defaultValue);

	void putLong(String key, long value);

	boolean hasNetworkConnection();

	/**
	 * Keeps the client id and environment of the backend's audience measurement.
	 */
	void bompSetup(int clientId, String environment);

	File getCacheDirectory();

	/**
	 * The listener hears each change of the network connection.
	 */
	void setConnectionStateListener(ISRConnectionStateListener listener);
}
