/*
 * Checks SRSDK startup under Robolectric against the StandInServer: key validation, installation
 * registration, the use of stored settings when the backend is down, and the Play Services check
 * for a key whose settings carry a sender id. setUp and tearDown reset the SDK around each test so
 * static state such as isValidated does not leak between tests, and several tests also reset in
 * the middle to show what survives a restart.
 */
package ag.sportradar.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ag.sportradar.TestSupport;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.models.SRException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SRSDKStartTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.resetSdk();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.resetSdk();
	}

	@Test
	public void startRegistersTheInstallationAndAppliesTheSettings() throws Exception {
		SRSDK sdk = TestSupport.startSdk(TestSupport.APP_KEY);

		assertTrue(SRSDK.isValidated());
		assertTrue(SRSDK.isInitialized());
		assertTrue(server.isKnownInstallation(sdk.getInstallationId()));
		// The feed base URL is built from the server's base URL, proving the settings came from
		// this server.
		assertTrue(SRConfigManager.getInstance().getFeedBaseUrl().startsWith(server.getBaseUrl() + "/ls/feeds/?/api/en/"));
		assertEquals("https://standin.invalid/match/%s", sdk.getApplicationSettings().optString("match_share_url"));
		assertNotNull(sdk.getSocialLoginManager());
		assertNotNull(sdk.getVirtualStadiumManager());

		String id = sdk.getInstallationId();
		TestSupport.resetSdk();
		// A restart after reset gives the same installation id, so the id is stored rather than
		// made anew on each start.
		assertEquals(id, TestSupport.startSdk(TestSupport.APP_KEY).getInstallationId());
	}

	@Test
	public void aKeyTheBackendDoesNotKnowIsRefused() throws Exception {
		TestSupport.startSdk("unknown-key");

		assertFalse(SRSDK.isValidated());
		assertFalse(SRSDK.isInitialized());
	}

	@Test
	public void withTheBackendDownTheStoredSettingsAreUsed() throws Exception {
		server.setDown(true);
		TestSupport.startSdk(TestSupport.APP_KEY);
		// A first start with the server down and nothing stored leaves the SDK unvalidated.
		assertFalse(SRSDK.isValidated());

		server.setDown(false);
		// This start succeeds and stores the settings; the reset and offline start below must then
		// validate from what was stored.
		TestSupport.startSdk(TestSupport.APP_KEY);
		TestSupport.resetSdk();
		server.setDown(true);
		TestSupport.startSdk(TestSupport.APP_KEY);

		assertTrue(SRSDK.isValidated());
		assertTrue(SRConfigManager.getInstance().getFeedBaseUrl().startsWith(server.getBaseUrl()));
	}

	@Test
	public void withASenderIdAndNoPlayServicesTheStartFails() throws Exception {
		// Set only for this start; finally clears it so later tests do not see it.
		System.setProperty("gms.available", "false");
		try {
			TestSupport.startSdk("push-app-key");
			fail();
		} catch (AssertionError e) {
			// fail() throws an AssertionError as well, which the catch takes, but its cause is
			// null, so assertSame still fails the test when the start did not fail.
			assertSame(SRException.INVALID_GOOGLE_PLAY_SERVICES, e.getCause());
		} finally {
			System.clearProperty("gms.available");
		}
	}
}
