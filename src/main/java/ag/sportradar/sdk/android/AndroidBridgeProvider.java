/*
 * Backs the SDK's bridge with Android services. Key/value reads and writes go to one private
 * SharedPreferences file, and network state comes from ConnectivityManager. The cache directory
 * and connectivity broadcasts come from the Context given at construction. Each write uses apply,
 * so a value is visible to reads at once but reaches disk asynchronously.
 */
package ag.sportradar.sdk.android;

import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * The Android side of the SDK: values live in the SDK's SharedPreferences.
 */
public class AndroidBridgeProvider implements BridgeProvider {

	private static final String PREFERENCES = "srsdk";

	private final Context context;
	private final SharedPreferences preferences;

	public AndroidBridgeProvider(Context applicationContext) {
		this.context = applicationContext;
		// MODE_PRIVATE limits the file to this app. Instances created with the same file name read
		// and write the same values.
		this.preferences = applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	@Override
	public boolean hasNetworkConnection() {
		// A missing manager and a missing active network both count as offline.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	@Override
	public void bompSetup(int clientId, String environment) {
		// Stores the client id widened to a long under its own key, with the environment beside
		// it, in a single apply.
		preferences.edit().putLong("bompClientId", clientId).putString("bompEnvironment", environment).apply();
	}

	@Override
	public File getCacheDirectory() {
		return context.getCacheDir();
	}

	@Override
	public void setConnectionStateListener(final ISRConnectionStateListener listener) {
		// On each connectivity broadcast the listener gets the state re-read through
		// hasNetworkConnection, not taken from the intent.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.connectionStateChange(hasNetworkConnection());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
