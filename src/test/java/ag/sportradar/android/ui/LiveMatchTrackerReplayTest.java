/*
 * Tests the replay of an ended match and the buttons that control it. The first test loads a match
 * by id and waits for its events. The second builds a local ended match and pushes its events in.
 * Both lay the view out, and then findButtons() works out where the icons sit from their decoded
 * bitmaps. Taps at those points, or at the centre for play, move the pitch through its replay
 * states. After each step, shown() reports which event is on the pitch, or null when there is
 * none.
 */
package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.event;
import static ag.sportradar.android.ui.LmtTestSupport.field;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.localMatch;
import static ag.sportradar.android.ui.LmtTestSupport.pitch;
import static ag.sportradar.android.ui.LmtTestSupport.release;
import static ag.sportradar.android.ui.LmtTestSupport.run;
import static ag.sportradar.android.ui.LmtTestSupport.runUntil;
import static ag.sportradar.android.ui.LmtTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.livematchtracker.LiveMatchTrackerQueue;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The events of an ended match replay with the play, pause, stop, previous and next buttons.
 */
public class LiveMatchTrackerReplayTest extends LmtTestCase {

    /**
     * Set by each test once layout is done; the button helpers below all read it.
     */
    private LMTBase pitch;
    /**
     * Button centres computed by findButtons(), so that must run after layout because it uses the
     * pitch width.
     */
    private float nextX;
    private float stopX;
    private float pauseX;
    private float previousX;
    private float buttonY;

    /**
     * The buttons sit right to left from the pitch's top right corner: next, stop, pause, previous;
     * play is in the middle.
     */
    private void findButtons() {
        Bitmap next = BitmapFactory.decodeResource(pitch.getResources(), R.drawable.ico_next);
        Bitmap stop = BitmapFactory.decodeResource(pitch.getResources(), R.drawable.ico_stop);
        Bitmap pause = BitmapFactory.decodeResource(pitch.getResources(), R.drawable.ico_pause);
        Bitmap previous = BitmapFactory.decodeResource(pitch.getResources(), R.drawable.ico_prev);
        // For example, with a pitch 1000 wide and icons 48 wide, next sits at 976, stop at 928,
        // pause at 880 and previous at 832.
        nextX = pitch.getPitchWidth() - next.getWidth() / 2f;
        stopX = pitch.getPitchWidth() - next.getWidth() - stop.getWidth() / 2f;
        pauseX = pitch.getPitchWidth() - next.getWidth() - stop.getWidth() - pause.getWidth() / 2f;
        previousX = pitch.getPitchWidth() - next.getWidth() - stop.getWidth() - pause.getWidth() - previous.getWidth() / 2f;
        // One y serves every button, taken from the height of the next icon.
        buttonY = next.getHeight() / 2f;
    }

    private void play() {
        // Play is tapped at the centre of the pitch, not at one of the corner icons.
        tap(pitch, pitch.getPitchWidth() / 2f, pitch.getPitchHeight() / 2f);
    }

    /**
     * The event of the renderer on the pitch; a released renderer draws nothing.
     */
    private SREvent shown() {
        EventRenderer renderer = pitch.getCurrentRenderer();
        // A destroyed renderer counts as nothing shown, even while the pitch still holds it.
        return renderer != null && renderer.getState() != EventRenderer.State.DESTROYED ? renderer.getEvent() : null;
    }

    @Test
    public void anEndedMatchReplaysWithItsControls() throws Exception {
        final LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setReplayEnabled(true);
        // Setting the match by id loads it asynchronously, so the test waits until the match and
        // its events are there.
        view.setMatch(100101);
        runUntil(() -> view.getMatch() != null && view.getMatch().getEvents() != null);
        layout(view);
        pitch = pitch(view);
        findButtons();
        LmtTestSupport.draw(view);

        // nothing plays before play is tapped
        run(Duration.ofSeconds(2));
        assertEquals(MatchPitch.ReplayState.UNKNOWN, pitch.getReplayState());
        assertNull(shown());

        // Play acts at once: the state and the first event are already in place when the tap
        // returns.
        play();
        assertEquals(MatchPitch.ReplayState.PLAYING, pitch.getReplayState());
        final SREvent first = shown();
        assertNotNull(first);
        run(Duration.ofMillis(600));
        LmtTestSupport.draw(view);

        // each event has its time on the pitch, then the next one follows
        runUntil(() -> shown() != null && shown() != first);
        final SREvent second = shown();

        // Next switches to a new event at once, without waiting for the current one to finish.
        tap(pitch, nextX, buttonY);
        final SREvent third = shown();
        assertNotNull(third);
        assertNotSame(second, third);

        // Previous goes back to the very same event object, not an equal copy.
        tap(pitch, previousX, buttonY);
        assertSame(second, shown());

        // Pause takes the event off the pitch, and ten seconds later the replay has still not
        // moved on.
        tap(pitch, pauseX, buttonY);
        assertEquals(MatchPitch.ReplayState.PAUSED, pitch.getReplayState());
        assertNull(shown());
        run(Duration.ofSeconds(10));
        assertNull(shown());

        // Playing after a pause resumes at the event that was paused.
        play();
        assertEquals(MatchPitch.ReplayState.PLAYING, pitch.getReplayState());
        assertSame(second, shown());

        // Stop also clears the pitch, and the replay does not advance while stopped.
        tap(pitch, stopX, buttonY);
        assertEquals(MatchPitch.ReplayState.STOPPED, pitch.getReplayState());
        assertNull(shown());
        run(Duration.ofSeconds(10));
        assertNull(shown());

        // played again from the stop, the replay runs through all events and ends
        play();
        assertTrue(shown() != null);
        int events = view.getMatch().getEvents().size();
        // The loop allows ten seconds per event as an upper bound and ends early once the state
        // leaves PLAYING.
        for (int i = 0; i < events * 10 && pitch.getReplayState() == MatchPitch.ReplayState.PLAYING; i++) {
            run(Duration.ofSeconds(1));
        }
        // A replay that has run to the end goes back to UNKNOWN, not to STOPPED.
        assertEquals(MatchPitch.ReplayState.UNKNOWN, pitch.getReplayState());
        assertNull(shown());
        view.destroy();
    }

    @Test
    public void aStoppedReplayLeavesNoPossessionBehindForTheLiveEvents() throws Exception {
        // The extra JSON gives the match a status with id 100 named Ended.
        SRMatchBase match = localMatch(900101, 1, "Home FC", "Away FC", null,
                new JSONObject().put("status", new JSONObject().put("_id", 100).put("name", "Ended")));
        release(match, event(match, 1, 52, "Ball possession", "home", null));
        release(match, event(match, 2, 30, "Yellow card", "away", null));
        LiveMatchTrackerView view = new LiveMatchTrackerView(RuntimeEnvironment.getApplication());
        view.setReplayEnabled(true);
        view.setMatch(match);
        layout(view);
        pitch = pitch(view);
        // the tracker hears of the match's events: the last one waits for play
        final List<?> waiting = field(field(pitch, LMTBase.class, "queue"), LiveMatchTrackerQueue.class, "queue");
        runUntil(() -> !waiting.isEmpty());
        findButtons();
        play();
        // After play, the event shown is the yellow card (id 2), not the possession event (id 1).
        assertEquals(2, shown().getEventId());
        tap(pitch, stopX, buttonY);
        assertNull(shown());

        // replay off, a late event of the feed slides in and out; the replay's possession stays gone
        view.setReplayEnabled(false);
        release(match, event(match, 3, 30, "Yellow card", "home", null));
        runUntil(() -> shown() != null);
        assertEquals(3, shown().getEventId());
        // Six seconds are enough for the live card to slide out, and afterwards nothing shows, so
        // no possession from the replay is left on the pitch.
        run(Duration.ofSeconds(6));
        assertNull(shown());
        view.destroy();
    }
}
