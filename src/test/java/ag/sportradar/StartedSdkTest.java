package ag.sportradar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test that runs with the SDK started against the stand-in server with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedSdkTest {

	@Before
	public void startSdk() throws Exception {
		TestSupport.server();
		TestSupport.resetSdk();
		TestSupport.startSdk(TestSupport.APP_KEY);
	}

	@After
	public void stopSdk() throws Exception {
		TestSupport.resetSdk();
	}
}
