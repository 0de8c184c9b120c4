/*
 * Caches response streams as files in an srsdk folder under the bridge's cache directory, with
 * each file's expiry time kept as a long in the bridge store; init must run before getInstance
 * returns anything but null.
 */
package ag.sportradar.sdk.internal.cache;

import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Responses kept on disk for a time; the bridge keeps when each file expires.
 */
public final class SRStorageCache {

	private static SRStorageCache instance;

	private final BridgeProvider bridgeProvider;
	private final File directory;

	private SRStorageCache(BridgeProvider bridgeProvider) {
		this.bridgeProvider = bridgeProvider;
		this.directory = new File(bridgeProvider.getCacheDirectory(), "srsdk");
		directory.mkdirs();
	}

	public static void init(BridgeProvider bridgeProvider) {
		instance = new SRStorageCache(bridgeProvider);
	}

	public static SRStorageCache getInstance() {
		return instance;
	}

	/**
	 * Null when the file is missing or expired.
	 */
	public InputStream getFileStream(String fileName) {
		// A missing expiry reads as 0, which is in the past, so a file that was never stored
		// counts as expired.
		if (bridgeProvider.getLong(expiryKey(fileName), 0L) < System.currentTimeMillis()) {
			return null;
		}
		try {
			return new FileInputStream(new File(directory, fileName));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public void storeToFile(String fileName, int ttlSeconds, InputStream data) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
			byte[] buffer = new byte[8 * 1024];
			int bytesRead;
			while ((bytesRead = data.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		}
		// The expiry is written only after the copy completes, since an IOException skips this
		// line; ttlSeconds 60 gives now plus 60000 ms, and 1000L keeps the product in long.
		bridgeProvider.putLong(expiryKey(fileName), System.currentTimeMillis() + ttlSeconds * 1000L);
	}

	private static String expiryKey(String fileName) {
		return "cacheExpiry_" + fileName;
	}
}
