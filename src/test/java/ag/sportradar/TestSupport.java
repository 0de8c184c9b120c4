package ag.sportradar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.SRConfiguration;
import ag.sportradar.sdk.SRSDKBase;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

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
			// The SDK's days are the device's: in a zone where it is about noon now, none of the
			// server's live matches crosses midnight while the tests run.
			int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
			TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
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
	 * Starts the SDK as the app does and waits for it.
	 */
	public static SRSDK startSdk(String appKey) throws Exception {
		SRObjectResponse<SRSDK> response = call(SRSDK.start(RuntimeEnvironment.getApplication(), configuration(appKey), true));
		return response.getObject();
	}

	/**
	 * Enqueues the call and waits for its answer; a failure is thrown.
	 */
	public static <T> T call(SRCall<T> call) throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<>();
		call.enqueue(new Callback<T>() {
			@Override
			public void onSuccess(T result) {
				answer.set(result);
			}

			@Override
			public void onError(Throwable t) {
				answer.set(t);
			}
		});
		await(() -> answer.get() != null);
		if (answer.get() instanceof Throwable) {
			throw new AssertionError("call failed", (Throwable) answer.get());
		}
		@SuppressWarnings("unchecked")
		T result = (T) answer.get();
		return result;
	}

	/**
	 * Loads the model's properties and waits for them; a failure is thrown.
	 */
	public static void load(SRObject model, ISRLoadableProperty... properties) throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<>();
		model.loadProperties(new Callback<Enum[]>() {
			@Override
			public void onSuccess(Enum[] loaded) {
				answer.set(loaded);
			}

			@Override
			public void onError(Throwable t) {
				answer.set(t);
			}
		}, properties);
		await(() -> answer.get() != null);
		if (answer.get() instanceof Throwable) {
			throw new AssertionError("load failed", (Throwable) answer.get());
		}
	}

	/**
	 * Stops a started SDK and forgets its instance, as a new process would, and starts the
	 * server's world anew, so that each test finds the live matches where their scripts begin.
	 */
	public static void resetSdk() throws Exception {
		SRSDKBase.stop();
		server().resetWorld();
		Field instance = SRSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Runs the main looper until the condition holds, for 30 s at most (live polls come every 10 s).
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
