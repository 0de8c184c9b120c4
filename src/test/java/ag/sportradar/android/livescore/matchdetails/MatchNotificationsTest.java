/*
 * Checks the notifications tab of a match end to end. The app starts with the push key and a
 * registered token, the match screen opens, the pager moves to item 5 and the Goals toggle is
 * clicked. Once the toggles settle, the backend must hold a subscription for that match with only
 * the score-change type, and the app must list the match as a favourite.
 */
package ag.sportradar.android.livescore.matchdetails;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.matchdetails.panels.MatchNotifications;
import ag.sportradar.sdk.android.SRSDK;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The notifications tab of a match sets the event types pushed for it on the backend, and
 * follows the match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchNotificationsTest {

    private SRLivescore app;

    @Before
    public void setUp() throws Exception {
        app = DetailsTestSupport.startApp(DetailsTestSupport.PUSH_APP_KEY);
        DetailsTestSupport.registerPushToken();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the SDK drops the installation and its subscriptions before the next test.
        TestSupport.resetSdk();
    }

    @Test
    public void choosingAnEventTypeSubscribesTheMatchOnTheBackend() throws Exception {
        MatchDetailsActivity activity = MatchDetailsActivityTest.open(100104);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(5);
        final MatchNotifications panel = MatchTimelineTest.panel(activity, MatchNotifications.class);
        // Toggles are found by content description, and the wait covers the panel loading its
        // event types.
        await(() -> DetailsTestSupport.findByDescription(panel.getView(), "Goals") != null);
        View goals = DetailsTestSupport.findByDescription(panel.getView(), "Goals");
        assertNotNull(DetailsTestSupport.findByDescription(panel.getView(), "Yellow cards"));

        goals.performClick();
        // the choice is sent once the toggles have rested for 1.5 s
        DetailsTestSupport.idleFor(Duration.ofSeconds(2));

        final String installation = SRSDK.getInstance().getInstallationId();
        await(() -> TestSupport.server().subscription(installation, "match:100104") != null);
        List<Object> subscribed = TestSupport.server().subscription(installation, "match:100104");
        // Goals stands for the single type EVENTTYPE_SCORE_CHANGED; no other type may be
        // subscribed.
        assertEquals(Collections.<Object>singletonList("EVENTTYPE_SCORE_CHANGED"), subscribed);
        // The match becomes a favourite asynchronously, so the test polls for it before asserting.
        await(() -> app.getFavoriteMatches().contains(100104L));
        assertTrue(app.getFavoriteMatches().contains(100104L));
    }
}
