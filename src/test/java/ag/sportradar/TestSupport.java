package ag.sportradar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.sdk.SRConfiguration;
import ag.sportradar.sdk.SRSDKBase;
import ag.sportradar.sdk.android.SRSDK;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.server.StandInServer;

/**
 * What the tests share: one stand-in server for the JVM (the SDK reads its address once), a
 * clean SDK for each test, and waiting for answers that arrive on the main looper.
 */
public final class TestSupport {

	public static final String APP_KEY = "test-app-key";

	private static StandInServer server;

	private TestSupport() {
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("sr.backend.url", server.getBackendUrl());
		}
		server.setDown(false);
		return server;
	}

	public static SRConfiguration configuration(String appKey) {
		return new SRConfiguration().setAppKey(appKey);
	}

	/**
	 * Stops a started SDK and forgets its instance, as a new process would.
	 */
	public static void resetSdk() throws Exception {
		SRSDKBase.stop();
		Field instance = SRSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Runs the main looper until the condition holds, for 10 s at most.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
