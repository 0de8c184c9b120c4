/*
 * Tests which renderer the pitch picks for an event, and how a renderer goes through its phases.
 * pitchFor() builds and lays out a fresh view for each match. rendererOf() calls createRenderer
 * directly, so most checks look only at the renderer's class, or null when none is made, without
 * showing anything. The free-throw test does put a renderer on the pitch, and that renderer then
 * takes in later events. The last test drives one renderer through its states by advancing the
 * test clock.
 */
package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.event;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.localMatch;
import static ag.sportradar.android.ui.LmtTestSupport.run;
import static ag.sportradar.android.ui.LmtTestSupport.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.AttackingRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BallSpottingRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BasketballFreeThrowEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.PositionArrowRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the tracker rests on: which renderer an event of a sport gets, free throws taking in
 * their results, statistics at breaks and time-outs, and a renderer's phases.
 */
public class LiveMatchTrackerRulesTest extends LmtTestCase {

    /**
     * A new view for each call, so every pitch starts with nothing queued and no renderer of its
     * own.
     */
    private static LMTBase pitchFor(SRMatchBase match) {
        LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setMatch(match);
        layout(view);
        return LmtTestSupport.pitch(view);
    }

    private static Class<?> rendererOf(LMTBase pitch, SREvent event) {
        EventRenderer renderer = pitch.createRenderer(event);
        // null means the pitch made no renderer for this event.
        return renderer != null ? renderer.getClass() : null;
    }

    @Test
    public void eachEventGetsTheRendererOfItsKind() throws Exception {
        SRMatchBase soccer = localMatch(900001, 1, "Home FC", "Away FC", null);
        LMTBase pitch = pitchFor(soccer);
        // Extra data for an attack: a situation with a type and a name.
        JSONObject situation = new JSONObject().put("situation", new JSONObject().put("type", "dangerous").put("name", "Dangerous attack"));
        // A single ball spot at x 70, y 40 for the home team.
        JSONObject coordinates = new JSONObject().put("coordinates", new JSONArray()
                .put(new JSONObject().put("x", 70).put("y", 40).put("team", "home")));
        // Each row holds the event type id, the name, extra data or null, and the expected
        // renderer class; null there means no renderer.
        Object[][] table = {
                {20, "Goal", new JSONObject().put("result", score(1, 0)), ScoreEventRenderer.class},
                {30, "Yellow card", null, SimpleEventRenderer.class},
                {33, "Substitution", null, SimpleEventRenderer.class},
                {29, "Penalty", new JSONObject().put("goal", true), SimpleEventRenderer.class},
                {52, "Ball possession", null, AttackingRenderer.class},
                {51, "Attack", situation, AttackingRenderer.class},
                {50, "Ball", coordinates, BallSpottingRenderer.class},
                {53, "Shot off target", null, PositionArrowRenderer.class},
                {99, "Unknown", null, null},
        };
        // The ids go up so each row is its own event; a renderer made for the same event compares
        // equal, as the last test shows.
        int id = 1;
        for (Object[] row : table) {
            SREvent event = event(soccer, id++, (Integer) row[0], (String) row[1], "home", (JSONObject) row[2]);
            // The message names the row, so a failure points at the event that went wrong.
            assertEquals(row[1] + " in soccer", row[3], rendererOf(pitch, event));
        }

        // rugby scores slide in with the match score
        SRMatchBase rugby = localMatch(900012, 12, "Home RFC", "Away RFC", null);
        SREvent scoreTry = event(rugby, 1, 25, "Try", "home", new JSONObject().put("result", score(5, 0)).put("periodscore", score(5, 0)));
        assertEquals(ScoreEventRenderer.class, rendererOf(pitchFor(rugby), scoreTry));

        // set sports: a set and a period score
        SRMatchBase volleyball = localMatch(900023, 23, "Home VC", "Away VC", "{\"team\": \"home\", \"position\": \"left\"}");
        LMTBase volleyballPitch = pitchFor(volleyball);
        assertEquals(ScoreEventRenderer.class, rendererOf(volleyballPitch, event(volleyball, 1, 20, "Set", "home", new JSONObject().put("result", score(1, 0)))));
        assertEquals(ScoreEventRenderer.class, rendererOf(volleyballPitch, event(volleyball, 2, 21, "Score after 1st set", null,
                new JSONObject().put("periodscore", score(25, 20)))));
        assertEquals(SimpleEventRenderer.class, rendererOf(volleyballPitch, event(volleyball, 3, 9, "First server", "home", null)));

        // the empty tracker animates nothing
        SRMatchBase football = localMatch(900016, 16, "Hawks", "Bears", null);
        // This pitch makes no renderer at all, even for a scoring event.
        assertNull(rendererOf(pitchFor(football), event(football, 1, 20, "Touchdown", "home", new JSONObject().put("result", score(6, 0)))));
    }

    @Test
    public void freeThrowsTakeInTheResultsOfTheAwardedThrows() throws Exception {
        SRMatchBase basketball = localMatch(900002, 2, "Hawks", "Suns", null);
        LMTBase pitch = pitchFor(basketball);
        SREvent awarded = event(basketball, 1, 40, "Free throws", "home", new JSONObject().put("awarded", 2));
        EventRenderer freeThrows = pitch.createRenderer(awarded);
        assertTrue(freeThrows instanceof BasketballFreeThrowEventRenderer);
        assertEquals(EventRenderer.Type.PERSISTENT, freeThrows.getType());
        // The renderer is initialised with a callback that does nothing and becomes the pitch's
        // current renderer, so the events that follow are checked against it.
        freeThrows.init(sender -> { }, false);
        pitch.renderEvent(freeThrows);

        JSONObject onePoint = new JSONObject().put("points", 1).put("result", score(1, 0));
        // Two throws were awarded, and these two one-point events, one made and one missed, are
        // taken in by the free-throw renderer, so no new renderer is made.
        assertNull(pitch.createRenderer(event(basketball, 2, 20, "Basket", "home", onePoint)));
        assertNull(pitch.createRenderer(event(basketball, 3, 41, "Missed attempt", "home", new JSONObject().put("points", 1))));
        // a third one-point score is no free throw of the two awarded
        assertEquals(ScoreEventRenderer.class, rendererOf(pitch, event(basketball, 4, 20, "Basket", "home", onePoint)));
        // A three-point miss by the other team is not a free throw and gets a simple renderer.
        assertEquals(SimpleEventRenderer.class, rendererOf(pitch, event(basketball, 5, 41, "Missed attempt", "away", new JSONObject().put("points", 3))));
        run(Duration.ofSeconds(3));
        // The clock runs on and the parent view is drawn, so the test also fails if drawing the
        // pitch in this state throws.
        LmtTestSupport.draw((android.view.View) pitch.getParent());
    }

    @Test
    public void breaksAndTimeoutsOfLiveMatchesShowTheStatistics() throws Exception {
        SRMatchBase basketball = localMatch(900002, 2, "Hawks", "Suns", null);
        LMTBase pitch = pitchFor(basketball);
        // Both a time-out and a period score after a quarter lead to statistics in basketball.
        assertEquals(StatisticsRenderer.class, rendererOf(pitch, event(basketball, 1, 10, "Timeout", "home", null)));
        assertEquals(StatisticsRenderer.class, rendererOf(pitch, event(basketball, 2, 21, "Score after 1st quarter", null,
                new JSONObject().put("periodscore", score(20, 18)))));

        // ice hockey has no time-out statistics
        SRMatchBase hockey = localMatch(900004, 4, "Wolves", "Falcons", null);
        // The same time-out in hockey gets only a simple renderer.
        assertEquals(SimpleEventRenderer.class, rendererOf(pitchFor(hockey), event(hockey, 1, 10, "Timeout", "home", null)));
    }

    @Test
    public void aRendererSlidesInStaysAndSlidesOut() throws Exception {
        SRMatchBase soccer = localMatch(900001, 1, "Home FC", "Away FC", null);
        LMTBase pitch = pitchFor(soccer);
        SREvent card = event(soccer, 1, 30, "Yellow card", "home", null);
        EventRenderer renderer = pitch.createRenderer(card);
        final List<EventRenderer> hidden = new ArrayList<>();
        // The callback collects every renderer that reports being hidden.
        OnEventRendererCallback callback = hidden::add;
        renderer.init(callback, false);
        assertEquals(EventRenderer.State.INITIAL, renderer.getState());
        renderer.show();
        assertEquals(EventRenderer.State.SHOWING, renderer.getState());
        // The renderer slides in within 700 ms, stays shown until 3900 ms, and is hidden by 4600
        // ms.
        run(Duration.ofMillis(700));
        assertEquals(EventRenderer.State.SHOWN, renderer.getState());
        run(Duration.ofMillis(3200));
        assertEquals(EventRenderer.State.HIDING, renderer.getState());
        run(Duration.ofMillis(700));
        assertEquals(EventRenderer.State.HIDDEN, renderer.getState());
        // The callback fires exactly once, with the renderer that was hidden.
        assertEquals(1, hidden.size());
        assertSame(renderer, hidden.get(0));

        renderer.destroy();
        // Calling destroy() a second time does not throw, and the state stays DESTROYED.
        renderer.destroy();
        assertEquals(EventRenderer.State.DESTROYED, renderer.getState());

        // a waiting renderer of the same event absorbs its update; another event is another one
        assertEquals(pitch.createRenderer(card), pitch.createRenderer(card));
        assertNotEquals(pitch.createRenderer(card), pitch.createRenderer(event(soccer, 2, 30, "Yellow card", "home", null)));

        // a repeatable renderer stays until replaced
        EventRenderer possession = pitch.createRenderer(event(soccer, 3, 52, "Ball possession", "away", null));
        assertTrue(possession.isRepeatable());
        possession.init(callback, false);
        possession.show();
        // After ten seconds it is still SHOWN, and the callback count stays at 1, so it never hid.
        run(Duration.ofSeconds(10));
        assertEquals(EventRenderer.State.SHOWN, possession.getState());
        assertEquals(1, hidden.size());
    }
}
