package ag.sportradar.android.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * What the tracker tests share: laying the widget out, running the main looper with its clock
 * (animations and SDK answers), matches and events of sports the stand-in world has no match of.
 */
final class LmtTestSupport {

    static final int WIDTH = 1000;

    private LmtTestSupport() {
    }

    /**
     * Animation frames run as the looper's clock moves on (not all at once when it idles), so a
     * test can see the phases of an animation.
     */
    static void animateWithTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Measures and lays the view out at a 1000 px width (the pitch is 44% as high).
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    static LMTBase pitch(LiveMatchTrackerView view) {
        return (LMTBase) view.getChildAt(0);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (within 20 s of real
     * time; SDK answers come from other threads).
     */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper for the real time given, so answers of other threads arrive.
     */
    static void runForRealTime(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Runs the main looper for the time given (animations, display times), in steps of 20 ms as
     * frames would come.
     */
    static void run(Duration duration) {
        for (long step = 0; step < duration.toMillis(); step += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, duration.toMillis() - step)));
        }
    }

    /**
     * Draws the view into a canvas that notes the bitmaps drawn.
     */
    static RecordingCanvas draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A live match of a sport the stand-in world has none of, as the feed describes it.
     */
    static SRMatchBase localMatch(int id, int sportId, String home, String away, String service) throws Exception {
        return localMatch(id, sportId, home, away, service, null);
    }

    /**
     * The same, with other fields of the match JSON (status, statistics ...).
     */
    static SRMatchBase localMatch(int id, int sportId, String home, String away, String service, JSONObject extra) throws Exception {
        JSONObject json = new JSONObject()
                .put("_id", id)
                .put("_sid", sportId)
                .put("uts", System.currentTimeMillis() / 1000)
                .put("teams", new JSONObject()
                        .put("home", new JSONObject().put("_id", id * 10 + 1).put("uid", id * 10 + 1).put("name", home))
                        .put("away", new JSONObject().put("_id", id * 10 + 2).put("uid", id * 10 + 2).put("name", away)))
                .put("status", new JSONObject().put("_id", liveStatus(sportId)).put("name", "live"))
                .put("result", new JSONObject().put("home", 1).put("away", 0));
        if (service != null) {
            json.put("service", new JSONObject(service));
        }
        if (extra != null) {
            for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, extra.get(key));
            }
        }
        return SRModelFactory.parseMatch(json, System.currentTimeMillis() / 1000, null, null, (SRTournamentBase) null, false, false);
    }

    /**
     * The match in a newer state of the feed (here: who serves from where).
     */
    static void mergeService(SRMatchBase match, String service) throws Exception {
        JSONObject json = new JSONObject().put("_id", match.getMatchId()).put("_sid", match.getSportId().getSportId())
                .put("service", new JSONObject(service));
        match.merge(SRModelFactory.parseMatch(json, System.currentTimeMillis() / 1000, null, null, (SRTournamentBase) null, false, false));
    }

    private static int liveStatus(int sportId) {
        switch (sportId) {
            case 12:
                return 6; // 1st half
            case 20:
            case 23:
            case 31:
            case 34:
                return 8; // 1st set
            default:
                return 20; // started
        }
    }

    /**
     * An event of the match as the feed sends it; "extra" holds the fields of its type.
     */
    static SREvent event(SRMatchBase match, int eventId, int type, String name, String team, JSONObject extra) throws Exception {
        JSONObject json = extra != null ? new JSONObject(extra.toString()) : new JSONObject();
        json.put("_id", eventId).put("type", type).put("name", name)
                .put("uts", System.currentTimeMillis() / 1000 + eventId);
        if (team != null) {
            json.put("team", team);
        }
        return SRModelFactory.parseEvent(json, match);
    }

    /**
     * The event reaches the match as the live feed brings it: it becomes the last event and is
     * added to the events, so the match's trackers hear of it.
     */
    @SuppressWarnings("unchecked")
    static void release(SRMatchBase match, SREvent event) {
        match.setLastEvent(event);
        match.addEvents(Collections.singletonList(event));
    }

    static JSONObject score(int home, int away) throws Exception {
        return new JSONObject().put("home", home).put("away", away);
    }

    static JSONArray statistics() throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("type", "ballpossession").put("name", "Ball possession").put("home", 55).put("away", 45))
                .put(new JSONObject().put("type", "fouls").put("name", "Fouls").put("home", 7).put("away", 9));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * A canvas that notes each bitmap drawn with a matrix (branding, banner, event icons).
     */
    static final class RecordingCanvas extends Canvas {
        final List<Bitmap> matrixBitmaps = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            matrixBitmaps.add(bitmap);
            super.drawBitmap(bitmap, matrix, paint);
        }
    }
}
