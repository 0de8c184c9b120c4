/*
 * Checks how the tennis and volleyball pitches show who serves and from which side, and that they
 * follow changes. The tennis match is loaded by id through the SDK. The volleyball match is built
 * locally and changed with mergeService. Private fields of LMTServices are read by reflection and
 * compared with the match's own serving team and position. Each test waits for the match and pitch
 * before calling layout(), and destroys the view at the end.
 */
package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.field;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.localMatch;
import static ag.sportradar.android.ui.LmtTestSupport.mergeService;
import static ag.sportradar.android.ui.LmtTestSupport.pitch;
import static ag.sportradar.android.ui.LmtTestSupport.run;
import static ag.sportradar.android.ui.LmtTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTServices;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTTennis;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTVolleyball;
import ag.sportradar.sdk.enums.SRConstGameServicePosition;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;

import android.animation.Animator;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The racket sports show who serves (the bouncing icon at that team's box) and from which
 * side (the boxes' rows), and follow the changes.
 */
public class LiveMatchTrackerServeTest extends LmtTestCase {

    /**
     * Returns the private serviceType field as text, "TEAM1" or "TEAM2" in these tests.
     */
    private static String serviceType(LMTBase pitch) throws Exception {
        return field(pitch, LMTServices.class, "serviceType").toString();
    }

    /**
     * Returns the private team1ServicePosition field as text; the tests compare it with the enum
     * name of the match's service position, such as "LEFT".
     */
    private static String team1Position(LMTBase pitch) throws Exception {
        return field(pitch, LMTServices.class, "team1ServicePosition").toString();
    }

    @Test
    public void aLiveTennisMatchShowsTheServerAndFollowsTheServeSide() throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(500101);
        // setMatch by id loads asynchronously, so the looper runs until the pitch child has become
        // LMTTennis and the match is known; layout comes after, so the pitch has a size before it
        // is drawn.
        runUntil(() -> pitch(view) instanceof LMTTennis && view.getMatch() != null);
        layout(view);
        final LMTBase pitch = pitch(view);
        final SRMatchTennis match = (SRMatchTennis) view.getMatch();

        // The expected value comes from the loaded match, so the test holds whichever player
        // serves in the feed at that moment.
        assertEquals(match.getServiceTeam().equals(match.getTeam1()) ? "TEAM1" : "TEAM2", serviceType(pitch));
        assertEquals(match.getServicePosition().name(), team1Position(pitch));
        // The animator is kept so the same instance can be checked after destroy().
        Animator serveIcon = field(pitch, LMTServices.class, "serviceIconAnimator");
        assertTrue(serveIcon.isRunning());
        Object names = field(pitch, LMTServices.class, "playerNames");
        assertEquals("Adler", field(names, names.getClass(), "team1Player1"));
        assertEquals("Moreau", field(names, names.getClass(), "team2Player1"));
        LmtTestSupport.draw(view);

        // each point (40 s) moves the serve to the other side; the boxes move there (the clock
        // moves on until a point is played: a pause may come first)
        final SRConstGameServicePosition before = match.getServicePosition();
        // Each round moves the server clock 45 s and waits up to 12 s of real time for the side to
        // change; at most six rounds, 270 s of server clock, and the loop ends at the first
        // change.
        for (int i = 0; i < 6 && match.getServicePosition() == before; i++) {
            server.advanceClock(Duration.ofSeconds(45));
            final long end = System.currentTimeMillis() + 12000;
            runUntil(() -> match.getServicePosition() != before || System.currentTimeMillis() > end);
        }
        assertTrue(match.getServicePosition() != before);
        // 1200 ms of looper time is given to the pitch to take over the new side before the field
        // is read again.
        run(Duration.ofMillis(1200));
        assertEquals(match.getServicePosition().name(), team1Position(pitch));
        LmtTestSupport.draw(view);
        view.destroy();
        // destroy() must stop the serve animation.
        assertTrue(!serveIcon.isRunning());
    }

    @Test
    public void aVolleyballMatchShowsTheServingTeamAndItsChanges() throws Exception {
        // The home team serves from the left, so the pitch must show TEAM1 and LEFT.
        SRMatchBase match = localMatch(900023, 23, "Lakers VC", "Sharks VC", "{\"team\": \"home\", \"position\": \"left\"}");
        LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(match);
        layout(view);
        LMTBase pitch = pitch(view);
        assertTrue(pitch instanceof LMTVolleyball);
        assertEquals("TEAM1", serviceType(pitch));
        assertEquals("LEFT", team1Position(pitch));
        LmtTestSupport.draw(view);

        // The merged state has the away team serving from the right: serviceType becomes TEAM2,
        // and team1ServicePosition takes the feed's position, RIGHT.
        mergeService(match, "{\"team\": \"away\", \"position\": \"right\"}");
        runUntil(() -> "TEAM2".equals(serviceType(pitch)));
        run(Duration.ofMillis(1200));
        assertEquals("RIGHT", team1Position(pitch));
        LmtTestSupport.draw(view);
        view.destroy();
    }
}
