/*
 * Sends watch requests to SRLivescoreWearableService and reads the answers back. Each test resets
 * WearableStandIn and starts the app with the plain app key. A text message on the /rpc_call path
 * is then delivered to the service through a built message intent and startCommand. Answers arrive
 * asynchronously and are read from WearableStandIn after await. Successful requests store data
 * items under /sr_match_list or /sr_match, while failures send a message on /rpc_response.
 */
package ag.sportradar.android.livescore.wear;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.sdk.models.SRMatchBase;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearableStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Watch requests reaching SRLivescoreWearableService through the wearable stand-in, and the
 * answers read back from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearableServiceTest {

    private SRLivescore app;

    @Before
    public void setUp() throws Exception {
        // Clears items and messages left by an earlier test, because the assertions read the first
        // message and any stored item.
        WearableStandIn.reset();
        app = DetailsTestSupport.startApp(TestSupport.APP_KEY);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSdk();
    }

    /**
     * Builds a fresh service for each request and delivers the message through create and
     * startCommand with start id 1.
     */
    private void request(String text) {
        Robolectric.buildService(SRLivescoreWearableService.class, WearableStandIn.messageIntent(app, "/rpc_call", text))
                .create().startCommand(0, 1);
    }

    @Test
    public void getMatchesAnswersTodaysFavouriteMatches() throws Exception {
        SRMatchBase favourite = TestSupport.call(SRMatchBase.getById(100102)).getObject();
        // The match is made a favourite first, so getMatches has it to answer; the first argument,
        // 20, is passed as it stands.
        FavoritesManager.getInstance().addToFavorites(20, 100102, favourite);

        request("getMatches");

        await(() -> WearableStandIn.getDataItem("/sr_match_list") != null);
        List<Integer> ids = new ArrayList<>();
        // Collects the matchId of each DataMap in the matches list, so the order of the list does
        // not matter.
        for (DataMap match : WearableStandIn.getDataItem("/sr_match_list").getDataMapArrayList("matches")) {
            ids.add(match.getInt("matchId"));
        }
        assertTrue(ids.toString(), ids.contains(100102));
    }

    @Test
    public void getMatchDetailsAnswersTheMatch() throws Exception {
        request("getMatchDetails/100101");

        await(() -> WearableStandIn.getDataItem("/sr_match") != null);
        DataMap match = WearableStandIn.getDataItem("/sr_match").getDataMap("match");
        assertEquals(100101, match.getInt("matchId"));
        assertEquals(2, match.getInt("team1Score"));
        assertEquals(1, match.getInt("team2Score"));
        assertTrue(match.getBoolean("matchEnded"));
    }

    @Test
    public void aRequestThatFailsIsAnsweredWithAnError() throws Exception {
        // A non-numeric id must make the request fail and bring back the generalError text rather
        // than no answer.
        request("getMatchDetails/abc");

        await(() -> !WearableStandIn.getMessages().isEmpty());
        WearableStandIn.Message answer = WearableStandIn.getMessages().get(0);
        assertEquals("/rpc_response", answer.path);
        assertEquals("generalError", answer.getText());
    }

    @Test
    public void aDetailsRequestWithoutAnIdIsAnsweredWithAnError() throws Exception {
        // An empty id after the slash must also be answered with generalError.
        request("getMatchDetails/");

        await(() -> !WearableStandIn.getMessages().isEmpty());
        assertEquals("generalError", WearableStandIn.getMessages().get(0).getText());
    }
}
