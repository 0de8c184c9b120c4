package ag.sportradar.android.ui;

import ag.sportradar.StartedSdkTest;
import ag.sportradar.TestSupport;

import android.app.Application;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StandInServer;

/**
 * A tracker test: native graphics, animation frames running with the looper's clock (set before
 * the SDK starts), and the SDK started against the stand-in server for each test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public abstract class LmtTestCase extends StartedSdkTest {

    /**
     * The stand-in server the SDK talks to.
     */
    protected StandInServer server;

    @Before
    @Override
    public void startSdk() throws Exception {
        LmtTestSupport.animateWithTheClock();
        server = TestSupport.server();
        super.startSdk();
    }
}
