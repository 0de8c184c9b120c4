package ag.sportradar.sdk.android;

import static ag.sportradar.TestSupport.await;
import static ag.sportradar.TestSupport.configuration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SRSDKStartTest {

	private StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.resetSdk();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSdk();
	}

	private SRSDK start(String appKey) throws Exception {
		final AtomicReference<Object> answer = new AtomicReference<>();
		SRSDK.start(context, configuration(appKey), true).enqueue(new Callback<SRObjectResponse<SRSDK>>() {
			@Override
			public void onSuccess(SRObjectResponse<SRSDK> result) {
				answer.set(result.getObject());
			}

			@Override
			public void onError(Throwable t) {
				answer.set(t);
			}
		});
		await(() -> answer.get() != null);
		return (SRSDK) answer.get();
	}

	@Test
	public void startRegistersTheInstallationAndAppliesTheSettings() throws Exception {
		SRSDK sdk = start(TestSupport.APP_KEY);

		assertTrue(SRSDK.isValidated());
		assertTrue(SRSDK.isInitialized());
		assertTrue(server.isKnownInstallation(sdk.getInstallationId()));
		assertTrue(SRConfigManager.getInstance().getFeedBaseUrl().startsWith(server.getBaseUrl() + "/ls/feeds/?/api/en/"));
		assertEquals("https://standin.invalid/match/%s", sdk.getApplicationSettings().optString("match_share_url"));

		String id = sdk.getInstallationId();
		TestSupport.resetSdk();
		assertEquals(id, start(TestSupport.APP_KEY).getInstallationId());
	}

	@Test
	public void aKeyTheBackendDoesNotKnowIsRefused() throws Exception {
		start("unknown-key");

		assertFalse(SRSDK.isValidated());
		assertFalse(SRSDK.isInitialized());
	}

	@Test
	public void withTheBackendDownTheStoredSettingsAreUsed() throws Exception {
		server.setDown(true);
		start(TestSupport.APP_KEY);
		assertFalse(SRSDK.isValidated());

		server.setDown(false);
		start(TestSupport.APP_KEY);
		TestSupport.resetSdk();
		server.setDown(true);
		start(TestSupport.APP_KEY);

		assertTrue(SRSDK.isValidated());
		assertTrue(SRConfigManager.getInstance().getFeedBaseUrl().startsWith(server.getBaseUrl()));
	}
}
