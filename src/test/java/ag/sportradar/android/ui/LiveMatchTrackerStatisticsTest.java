/*
 * Checks the statistics slides of the tracker: an ended match cycles its slides and keeps them, a
 * halftime event and a basketball time-out bring slides, and the per-sport filter limits them.
 * StatisticsRenderer's private statRenderers list and currentlyShownIdx are read by reflection to
 * count the slides and follow which one is shown. Live matches come from the SDK by id. The
 * halftime case uses a locally built match and releases its event, so it does not depend on the
 * server's clock.
 */
package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.field;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.pitch;
import static ag.sportradar.android.ui.LmtTestSupport.run;
import static ag.sportradar.android.ui.LmtTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BaseIndividualStatRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Statistics slides at the match end, at a live break and at a time-out; the per-sport filter.
 */
public class LiveMatchTrackerStatisticsTest extends LmtTestCase {

    /**
     * Waits twice for slides: first for the match's first statistics renderer, then again after
     * 1.5 s of real time, because statistics loaded later may replace that renderer. The view is
     * laid out only after the second wait.
     */
    private static LiveMatchTrackerView open(int matchId) throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(matchId);
        runUntil(() -> view.getMatch() != null && slides(pitch(view).getCurrentRenderer()) > 0);
        // the statistics loaded with the match's properties may bring the slides again
        LmtTestSupport.runForRealTime(1500);
        runUntil(() -> slides(pitch(view).getCurrentRenderer()) > 0);
        layout(view);
        return view;
    }

    /**
     * Counts 0 for a null renderer (instanceof is false), any other renderer type, or a destroyed
     * statistics renderer; otherwise returns the size of its slide list.
     */
    private static int slides(EventRenderer renderer) throws Exception {
        if (!(renderer instanceof StatisticsRenderer) || renderer.getState() == EventRenderer.State.DESTROYED) {
            return 0;
        }
        List<?> slides = field(renderer, StatisticsRenderer.class, "statRenderers");
        return slides.size();
    }

    @Test
    public void anEndedMatchShowsItsStatisticsOneSlideAfterTheOther() throws Exception {
        LiveMatchTrackerView view = open(100101);
        EventRenderer renderer = pitch(view).getCurrentRenderer();
        // Match 100101 has ended, so its current renderer holds the match-ended event.
        assertEquals(SRConstEventTypes.EVENTTYPE_MATCH_ENDED, renderer.getEvent().getTypeId());
        assertTrue(slides(renderer) > 1);

        // After 1 s of looper time the renderer must be SHOWN.
        run(Duration.ofMillis(1000));
        assertEquals(EventRenderer.State.SHOWN, renderer.getState());
        LmtTestSupport.draw(view);
        // The shown index is read so the loop below can detect when the next slide moves in.
        int shown = field(renderer, StatisticsRenderer.class, "currentlyShownIdx");
        // drawn frame by frame, a slide moves in, rests, and the next one moves in
        int next = shown;
        // Up to 100 steps of 100 ms (10 s), drawing each frame, until currentlyShownIdx differs
        // from the first value.
        for (int i = 0; i < 100 && next == shown; i++) {
            run(Duration.ofMillis(100));
            LmtTestSupport.draw(view);
            next = field(renderer, StatisticsRenderer.class, "currentlyShownIdx");
        }
        assertNotEquals(shown, next);
        // persistent: it stays
        run(Duration.ofSeconds(10));
        // After 10 s more the renderer has not slid out.
        assertEquals(EventRenderer.State.SHOWN, renderer.getState());
        view.destroy();
    }

    /**
     * The score after the first half arrives as the match goes to halftime (a match as the feed
     * describes it, so the test does not depend on the server's clock).
     */
    @Test
    public void aLiveBreakShowsTheStatistics() throws Exception {
        // Status 31, named Halftime, puts the match in a break. The two entries of statistics()
        // (ball possession and fouls) are why two slides are expected below.
        JSONObject halftime = new JSONObject()
                .put("status", new JSONObject().put("_id", 31).put("name", "Halftime"))
                .put("statistics", LmtTestSupport.statistics());
        SRMatchBase match = LmtTestSupport.localMatch(900101, 1, "Northbridge FC", "Eastport United", null, halftime);
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(match);
        layout(view);
        // Statistics at a break need a live match, so this is checked first.
        assertTrue(match.isLiveMatch());

        // Type 21 with no team, and 1:0 as both the period score and the result.
        SREvent scoreAfter = LmtTestSupport.event(match, 1, 21, "Score after 1st half", null,
                new JSONObject().put("periodscore", LmtTestSupport.score(1, 0)).put("result", LmtTestSupport.score(1, 0)));
        LmtTestSupport.release(match, scoreAfter);
        // Waits for exactly the two slides built from the halftime statistics.
        runUntil(() -> slides(pitch(view).getCurrentRenderer()) == 2);
        assertSame(scoreAfter, pitch(view).getCurrentRenderer().getEvent());
        run(Duration.ofMillis(1000));
        LmtTestSupport.draw(view);
        view.destroy();
    }

    @Test
    public void aTimeoutOfALiveBasketballMatchShowsTheStatistics() throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(200101);
        // Waits until both the events and the statistics are loaded, since the renderer is built
        // from them directly.
        runUntil(() -> view.getMatch() != null && view.getMatch().getEvents() != null && view.getMatch().getMatchStatistics() != null);
        SREvent timeout = null;
        // The loop keeps the last time-out of the event list, as each match overwrites the
        // previous one.
        for (Object event : view.getMatch().getEvents()) {
            if (((SREvent) event).getTypeId() == SRConstEventTypes.EVENTTYPE_TIMEOUT) {
                timeout = (SREvent) event;
            }
        }
        assertTrue(timeout != null && view.getMatch().isLiveMatch());
        // The renderer is created directly on the pitch for that event, without waiting for the
        // feed to show it.
        assertTrue(slides(pitch(view).createRenderer(timeout)) > 0);
        view.destroy();
    }

    /**
     * A sport without an entry shows every statistic, a sport mapped to a list only those, a sport
     * mapped to null none.
     */
    @Test
    public void theFilterChoosesTheStatisticsOfASport() throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(100101);
        runUntil(() -> view.getMatch() != null && view.getMatch().getMatchStatistics() != null);
        LMTBase pitch = pitch(view);
        SRMatchBase match = view.getMatch();

        // With no filter set, every statistic gets a renderer; the baseline must hold more than
        // one.
        int all = pitch.createStatRenderers(match).size();
        assertTrue(all > 1);

        Map<SRConstSports, List<SRConstStatistics>> filter = new HashMap<>();
        // Soccer mapped to only yellow cards leaves one renderer, showing 1 for home and 2 for
        // away from the match's data.
        filter.put(SRConstSports.SPORT_SOCCER, Collections.singletonList(SRConstStatistics.STATISTICS_YELLOW_CARDS));
        view.setFilteredSportStatistics(filter);
        List<BaseIndividualStatRenderer> filtered = pitch.createStatRenderers(match);
        assertEquals(1, filtered.size());
        assertEquals("1", filtered.get(0).getData().displayValue1);
        assertEquals("2", filtered.get(0).getData().displayValue2);

        // The map is changed without calling setFilteredSportStatistics again, so the test relies
        // on the view reading the same map; a null entry removes every soccer statistic.
        filter.put(SRConstSports.SPORT_SOCCER, null);
        assertEquals(0, pitch.createStatRenderers(match).size());

        filter.clear();
        // Only a tennis entry remains, which does not apply to this soccer match, so the count is
        // back to the unfiltered one.
        filter.put(SRConstSports.SPORT_TENNIS, null);
        assertEquals(all, pitch.createStatRenderers(match).size());
        view.destroy();
    }
}
