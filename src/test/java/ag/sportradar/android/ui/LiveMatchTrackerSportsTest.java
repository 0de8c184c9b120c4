package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.event;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.localMatch;
import static ag.sportradar.android.ui.LmtTestSupport.pitch;
import static ag.sportradar.android.ui.LmtTestSupport.release;
import static ag.sportradar.android.ui.LmtTestSupport.run;
import static ag.sportradar.android.ui.LmtTestSupport.runUntil;
import static ag.sportradar.android.ui.LmtTestSupport.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBadminton;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBasketball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBeachVolleyball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTEmpty;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTHandball;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTIceHockey;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTRugbyUnion;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTSoccer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTTableTennis;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTTennis;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTVolleyball;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The tracker shows the pitch of the match's sport and animates its live events, for the ten
 * sports, and stays empty for any other.
 */
public class LiveMatchTrackerSportsTest extends LmtTestCase {

    /**
     * Waits for an event of the match on the pitch (slid in: SHOWN) that passes the test; when
     * none comes, the server's clock moves on 45 s (the next tennis point, or the next play), up
     * to five times. The stand-in server is shared: other tests may have moved its clock on.
     */
    private EventRenderer awaitShown(final LiveMatchTrackerView view, final java.util.function.Predicate<SREvent> test) throws Exception {
        for (int attempt = 0; ; attempt++) {
            long end = System.currentTimeMillis() + 12000;
            while (System.currentTimeMillis() < end) {
                EventRenderer renderer = pitch(view).getCurrentRenderer();
                if (renderer != null && renderer.getState() == EventRenderer.State.SHOWN && test.test(renderer.getEvent())) {
                    return renderer;
                }
                run(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            if (attempt == 5) {
                throw new AssertionError("no event animated on " + pitch(view).getClass().getSimpleName());
            }
            server.advanceClock(Duration.ofSeconds(45));
        }
    }

    /**
     * Live matches of the stand-in world, by id: the pitch of their sport, an event of the match
     * sliding in.
     */
    @Test
    public void liveMatchesOfTheServerShowTheirPitchAndAnimateTheirEvents() throws Exception {
        Object[][] table = {
                {100102, LMTSoccer.class},
                {200101, LMTBasketball.class},
                {400101, LMTIceHockey.class},
                {500101, LMTTennis.class},
                {600101, LMTHandball.class},
        };
        for (Object[] row : table) {
            final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
            view.setMatch((Integer) row[0]);
            runUntil(() -> ((Class<?>) row[1]).isInstance(pitch(view)) && view.getMatch() != null);
            layout(view);
            LMTBase pitch = pitch(view);
            assertEquals(row[0], view.getMatch().getMatchId());
            assertEquals(LmtTestSupport.WIDTH, pitch.getPitchWidth());
            assertEquals(440, pitch.getPitchHeight());
            LmtTestSupport.draw(view);

            final SRMatchBase match = view.getMatch();
            EventRenderer renderer = awaitShown(view, event -> match.getEvents().contains(event));
            assertSame(match, renderer.getEvent().getMatch());
            LmtTestSupport.draw(view);
            view.destroy();
        }
    }

    /**
     * A new event of a live match reaches the pitch when the SDK's poll brings it: the next point
     * of a tennis match.
     */
    @Test
    public void aNewEventOfTheLiveFeedSlidesIn() throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(500101);
        runUntil(() -> pitch(view) instanceof LMTTennis && view.getMatch() != null && view.getMatch().getEvents() != null);
        layout(view);
        final SREvent before = view.getMatch().getLastEvent();

        EventRenderer renderer = awaitShown(view, event -> event.getCreatedDateTime().after(before.getCreatedDateTime()));
        assertTrue(renderer instanceof ScoreEventRenderer || renderer instanceof SimpleEventRenderer);
        assertTrue(view.getMatch().getEvents().contains(renderer.getEvent()));
        view.destroy();
    }

    /**
     * Sports the stand-in world has no match of: matches as the feed describes them, whose events
     * reach them as the live feed brings them.
     */
    @Test
    public void theOtherSportsShowTheirPitchAndAnimateTheirEvents() throws Exception {
        Object[][] table = {
                {900012, 12, LMTRugbyUnion.class, 25, "Try"},
                {900020, 20, LMTTableTennis.class, 20, "Set"},
                {900023, 23, LMTVolleyball.class, 20, "Set"},
                {900031, 31, LMTBadminton.class, 20, "Set"},
                {900034, 34, LMTBeachVolleyball.class, 20, "Set"},
        };
        for (Object[] row : table) {
            int id = (Integer) row[0];
            SRMatchBase match = localMatch(id, (Integer) row[1], "Alpha / Beta", "Gamma / Delta", "{\"team\": \"home\", \"position\": \"left\"}");
            final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
            view.setMatch(match);
            layout(view);
            assertTrue(((Class<?>) row[2]).isInstance(pitch(view)));

            JSONObject scores = new JSONObject().put("result", score(1, 0)).put("periodscore", score(7, 3));
            final SREvent first = event(match, id * 10 + 1, (Integer) row[3], (String) row[4], "home", scores);
            release(match, first);
            runUntil(() -> pitch(view).getCurrentRenderer() != null);
            EventRenderer renderer = pitch(view).getCurrentRenderer();
            assertSame(first, renderer.getEvent());
            assertTrue(renderer instanceof ScoreEventRenderer);
            LmtTestSupport.draw(view);

            // the next event waits until the first has had its time on the pitch
            final SREvent second = event(match, id * 10 + 2, 20, "Set", "away", new JSONObject().put("result", score(1, 1)));
            release(match, second);
            run(Duration.ofMillis(500));
            assertSame(first, pitch(view).getCurrentRenderer().getEvent());
            runUntil(() -> pitch(view).getCurrentRenderer() != null && pitch(view).getCurrentRenderer().getEvent() == second);
            // the first slid out and was released
            assertEquals(EventRenderer.State.DESTROYED, renderer.getState());
            LmtTestSupport.draw(view);
            view.destroy();
        }
    }

    @Test
    public void aSportWithoutPitchShowsTheEmptyTracker() throws Exception {
        SRMatchBase match = localMatch(900016, 16, "Hawks", "Bears", null);
        LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        assertTrue(pitch(view) instanceof LMTEmpty);

        view.setMatch(match);
        layout(view);
        assertTrue(pitch(view) instanceof LMTEmpty);
        release(match, event(match, 1, 20, "Touchdown", "home", new JSONObject().put("result", score(6, 0))));
        LmtTestSupport.runForRealTime(1000);
        assertNull(pitch(view).getCurrentRenderer());
        assertNotNull(LmtTestSupport.draw(view));
        view.destroy();
    }
}
