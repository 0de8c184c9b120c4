/*
 * Follows a push message from delivery to the notification it shows. setUp starts the app with the
 * push key and registers a token. push builds a GOAL payload, hands it to GcmStandIn, then finds
 * and runs the GcmMessageHandler service that the receiver started. Each test reads the
 * notifications from the shadow notification manager, keyed by match id, and fires their content,
 * action or delete intents. The SDK is reset after every test so that backend subscriptions and
 * installation state do not carry over.
 */
package ag.sportradar.android.livescore.gcm;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.managers.NotificationManager;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmStandIn;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push messages end to end: the token registered at start, a message shown per match with its
 * texts from the string resources, left out while the match is open, Mute and dismiss.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationsTest {

    private SRLivescore app;
    /**
     * Shadow of the system notification manager. Notifications are looked up with the match id as
     * the notification id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Starts the app with the key that enables push, then registers the device token with the
        // backend.
        app = DetailsTestSupport.startApp(DetailsTestSupport.PUSH_APP_KEY);
        DetailsTestSupport.registerPushToken();
        notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        // Without this reset, the installation and its subscriptions would leak into the next
        // test.
        TestSupport.resetSdk();
    }

    /**
     * Delivers a goal message for the match through the push stand-in and runs the handler the
     * receiver starts.
     */
    private void push(int matchId, String score) throws Exception {
        // The payload is a localisable message: loc-key picks the string resource and loc-args
        // fill it in order as home team, away team, score. With "2:0" the expected title is "Goal!
        // Kingsford City 2:0 Ashdown Rovers".
        JSONObject data = new JSONObject();
        data.put("loc-key", "GOAL");
        data.put("loc-args", new JSONArray().put("Kingsford City").put("Ashdown Rovers").put(score));
        data.put("matchId", matchId);
        data.put("sportId", 1);
        Map<String, String> message = new HashMap<>();
        // The whole payload travels as one JSON string under the data key of the message map.
        message.put("data", data.toString());
        GcmStandIn.deliver(app, message);
        // Lets the main looper run for 100 ms so the receiver can start its services before they
        // are inspected.
        DetailsTestSupport.idleFor(java.time.Duration.ofMillis(100));

        Intent handlerIntent;
        // The receiver may start other services first, so this loop pops started services until it
        // meets GcmMessageHandler. It fails if the queue runs dry.
        do {
            handlerIntent = shadowOf(app).getNextStartedService();
            assertNotNull("the receiver starts no handler", handlerIntent);
        } while (!GcmMessageHandler.class.getName().equals(handlerIntent.getComponent().getClassName()));
        // A started IntentService is not run by itself here, so the handler is built and
        // onHandleIntent is called directly on this thread. The notification therefore exists by
        // the time push returns.
        Robolectric.buildIntentService(GcmMessageHandler.class, handlerIntent).create().get().onHandleIntent(handlerIntent);
    }

    @Test
    public void theStartRegistersThePushTokenWithTheBackend() {
        // Both the SDK's token flag and the app's notification switch must be on after setUp
        // alone.
        assertTrue(SRSDK.getInstance().getNotificationManager().deviceTokenInstalled());
        assertTrue(NotificationManager.getInstance().areNotificationsEnabled());
    }

    @Test
    public void aMessageShowsANotificationPerMatchWithItsEarlierMessages() throws Exception {
        push(100102, "1:0");
        // Two goals for the same match must update the one notification with id 100102 rather than
        // add a second.
        push(100102, "2:0");

        Notification notification = notifications.getNotification(100102);
        assertEquals("Goal! Kingsford City 2:0 Ashdown Rovers", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Kingsford City 2:0 Ashdown Rovers", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The text lines hold both messages, oldest first. Index 0 is the 1:0 goal, while the
        // title and text show the latest, 2:0.
        CharSequence[] lines = notification.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
        assertEquals(2, lines.length);
        assertEquals("Goal! Kingsford City 1:0 Ashdown Rovers", lines[0].toString());

        // getSavedIntents may be null, which gives an empty list. The last saved intent is the
        // screen the tap opens, the match details.
        List<Intent> opened = shadowOf(notification.contentIntent).getSavedIntents() != null
                ? java.util.Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents()) : Collections.<Intent>emptyList();
        Intent matchDetails = opened.get(opened.size() - 1);
        assertEquals(MatchDetailsActivity.class.getName(), matchDetails.getComponent().getClassName());
        // The match id reaches the screen in the same sr_args_match_id extra used to open it
        // directly.
        assertEquals(100102, matchDetails.getIntExtra("sr_args_match_id", -1));
    }

    @Test
    public void noNotificationIsShownWhileTheMatchIsOpen() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("sr_args_match_id", 100102);
        // setup() drives the screen to resumed, which makes this match the open one.
        ActivityController<MatchDetailsActivity> screen = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup();

        push(100102, "1:0");
        // While the match's screen is resumed, the message for it is dropped.
        assertNull(notifications.getNotification(100102));

        // After pause the match is no longer open, so the same message is now shown.
        screen.pause();
        push(100102, "1:0");
        assertNotNull(notifications.getNotification(100102));
        // back on screen, the match's notification is left out again
        screen.resume();
        // Only the app's active match id is checked after resume, not a further push.
        assertEquals(100102, app.getActiveMatchId());
    }

    @Test
    public void muteUnsubscribesThatMatchOnTheBackend() throws Exception {
        // The match is fetched and subscribed for score changes so that Mute has a backend
        // subscription to remove.
        final SRMatchBase match = TestSupport.call(SRMatchBase.getById(100102)).getObject();
        final AtomicBoolean subscribed = new AtomicBoolean();
        NotificationManager.getInstance().subscribeToNotifications(match, Collections.singleton(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED), new Callback<SROperationResponse>() {
            @Override
            public void onSuccess(SROperationResponse response) {
                subscribed.set(response.isSuccessful());
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // The subscribe callback arrives asynchronously and await polls for success. onError
        // leaves the flag false, so a failed subscribe never satisfies the wait.
        await(subscribed::get);
        final String installation = SRSDK.getInstance().getInstallationId();
        // The server keys subscriptions by installation id and a "match:<id>" topic.
        assertNotNull(TestSupport.server().subscription(installation, "match:100102"));

        push(100102, "1:0");
        // A second match's notification shows that Mute touches only its own match.
        push(100101, "1:0");
        Notification notification = notifications.getNotification(100102);
        // each match's Mute acts on that match
        assertEquals(100101, shadowOf(notifications.getNotification(100101).actions[0].actionIntent).getSavedIntent().getIntExtra("notificationId", -1));

        // actions[0] is Mute. Sending it unsubscribes match 100102 on the backend and removes that
        // notification, leaving 100101's.
        notification.actions[0].actionIntent.send();
        // The unsubscribe is asynchronous, so the test polls until the server holds no
        // subscription for the topic.
        await(() -> TestSupport.server().subscription(installation, "match:100102") == null);
        assertNull(notifications.getNotification(100102));
        assertNotNull(notifications.getNotification(100101));
    }

    @Test
    public void dismissingANotificationClearsThatMatchsHistory() throws Exception {
        push(100102, "1:0");
        push(100101, "1:0");

        // The delete intent is what is sent when the user swipes the notification away.
        notifications.getNotification(100102).deleteIntent.send();
        // Gives the delete broadcast time to be handled before the checks.
        DetailsTestSupport.idleFor(java.time.Duration.ofMillis(100));

        assertNull(notifications.getNotification(100102));
        // Each match's earlier messages live in the GcmMessageHandlerNotifications preferences
        // under its id. Dismissing removes only that key.
        assertFalse(app.getSharedPreferences("GcmMessageHandlerNotifications", Context.MODE_PRIVATE).contains("100102"));
        assertTrue(app.getSharedPreferences("GcmMessageHandlerNotifications", Context.MODE_PRIVATE).contains("100101"));

        // the next message of the match starts a new list
        push(100102, "2:0");
        // A count of 1 shows the history was cleared; without the dismiss there would be two
        // lines.
        assertEquals(1, notifications.getNotification(100102).extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES).length);
    }
}
