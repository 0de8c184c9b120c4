package ag.sportradar.android.livescore;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A test that runs with the app started as IntroActivity starts it, with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StartedAppTest {

    @Before
    public void startApp() throws Exception {
        DetailsTestSupport.startApp(TestSupport.APP_KEY);
    }

    @After
    public void stopApp() throws Exception {
        TestSupport.resetSdk();
    }
}
