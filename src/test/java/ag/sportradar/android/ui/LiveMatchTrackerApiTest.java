/*
 * Tests the settings a caller puts on the tracker view and checks that each one reaches the pitch
 * that draws the match. Each test builds a view, either through its builder or its constructor,
 * and gives it a local soccer match. It then lays the view out and reads the current pitch with
 * pitch(), looking at private paints and flags through the reflective field() helper. Events are
 * pushed into the match with release(), and runUntil() polls until the pitch's renderer reaches
 * the wanted state. Every test ends with destroy() on each view it built.
 */
package ag.sportradar.android.ui;

import static ag.sportradar.android.ui.LmtTestSupport.event;
import static ag.sportradar.android.ui.LmtTestSupport.field;
import static ag.sportradar.android.ui.LmtTestSupport.layout;
import static ag.sportradar.android.ui.LmtTestSupport.localMatch;
import static ag.sportradar.android.ui.LmtTestSupport.pitch;
import static ag.sportradar.android.ui.LmtTestSupport.release;
import static ag.sportradar.android.ui.LmtTestSupport.runUntil;
import static ag.sportradar.android.ui.LmtTestSupport.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.components.PitchRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTBase;
import ag.sportradar.android.ui.internal.livematchtracker.views.LMTSoccer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * What the caller sets: colours, RTL, text sizes, typeface, branding and banner, event icons,
 * custom event and pitch renderers, and destroy().
 */
public class LiveMatchTrackerApiTest extends LmtTestCase {

    /**
     * Reset before each test to the application context that Robolectric provides.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The Paint is looked up with LMTBase as the class to search, so this one helper serves both
     * the plain pitch and the soccer pitch that replaces it.
     */
    private static int color(LMTBase pitch, String paint) throws Exception {
        return ((Paint) field(pitch, LMTBase.class, paint)).getColor();
    }

    /**
     * The match has sport id 1, and the tests show that setMatch then puts an LMTSoccer pitch in
     * place.
     */
    private static SRMatchBase soccerMatch() throws Exception {
        return localMatch(900001, 1, "Northbridge FC", "Eastport United", null);
    }

    @Test
    public void theBuilderStylesThePitchAndKeepsTheDefaultsNotSet() throws Exception {
        // assertSame is used further down, so the builder must pass this exact object to the pitch
        // rather than an equal copy.
        MatchPitch.TextSizes sizes = new MatchPitch.TextSizes(40, 30, 20, 10);
        LiveMatchTrackerView view = new LiveMatchTrackerView.Builder()
                .pitchBackgroundColor(Color.BLACK)
                .rtlSupport(true)
                .textSizes(sizes)
                .build(context);
        // Read before any match is set, so this is the pitch the builder itself created.
        LMTBase pitch = pitch(view);
        assertEquals(Color.BLACK, color(pitch, "_pBg"));
        // The lines colour was not set on the builder, so it must still be the colour from the
        // resources.
        assertEquals(ContextCompat.getColor(context, R.color.lmtLinesColor), color(pitch, "_pLines"));
        assertTrue((Boolean) field(pitch, LMTBase.class, "isRTL"));
        assertSame(sizes, pitch.getTextSizes());

        // the settings stay with the pitch of the match's sport
        view.setMatch(soccerMatch());
        // setMatch swaps in a pitch for the match's sport, so the reference has to be read again;
        // the old one would still show the old settings.
        pitch = pitch(view);
        assertTrue(pitch instanceof LMTSoccer);
        assertEquals(Color.BLACK, color(pitch, "_pBg"));
        assertSame(sizes, pitch.getTextSizes());

        // colours, icons, sizes and filters not set on the builder keep the view's defaults
        LiveMatchTrackerView plain = new LiveMatchTrackerView.Builder().build(context);
        assertEquals(ContextCompat.getColor(context, R.color.lmtBackgroundColor), color(pitch(plain), "_pBg"));
        plain.setMatch(soccerMatch());
        assertTrue(pitch(plain) instanceof LMTSoccer);
        // The default sizes come from the view itself, and any positive value is accepted.
        assertTrue(pitch(plain).getTextSizes().largeTextSize > 0);
        plain.destroy();
        view.destroy();
    }

    @Test
    public void settersReachThePitch() throws Exception {
        // The match is set first, so the setters below act on a pitch that already exists.
        LiveMatchTrackerView view = new LiveMatchTrackerView(context);
        view.setMatch(soccerMatch());
        // The pitch is captured before the setters run, which shows they change this same instance
        // and do not replace it.
        LMTBase pitch = pitch(view);
        view.setPitchBackgroundColor(Color.DKGRAY);
        view.setPitchLinesColor(Color.YELLOW);
        view.setTeam1Color(Color.MAGENTA);
        view.setTeam2Color(Color.CYAN);
        view.setCustomTypeface(Typeface.MONOSPACE);
        view.setRTL(true);
        layout(view);

        assertEquals(Color.DKGRAY, color(pitch, "_pBg"));
        assertEquals(Color.YELLOW, color(pitch, "_pLines"));
        assertEquals(Color.MAGENTA, pitch.getTeam1Paint().getColor());
        assertEquals(Color.CYAN, pitch.getTeam2Paint().getColor());
        assertSame(Typeface.MONOSPACE, pitch.getCustomTypeface());
        assertTrue((Boolean) field(pitch, LMTBase.class, "isRTL"));
        // The view's own getters must report what was passed to its setters.
        assertEquals(Color.MAGENTA, view.getTeam1Color());
        assertTrue(view.isRTL());
        view.destroy();
    }

    @Test
    public void brandingBannerAndEventIconsAreDrawn() throws Exception {
        SRMatchBase match = soccerMatch();
        LiveMatchTrackerView view = new LiveMatchTrackerView(context);
        view.setMatch(match);
        view.setBrandingResourceId(R.drawable.ico_app);
        ColorDrawable banner = new ColorDrawable(Color.BLUE);
        // The banner gets explicit bounds because a ColorDrawable has no size of its own.
        banner.setBounds(0, 0, 40, 20);
        view.setBanner(banner);
        Bitmap yellowIcon = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        view.setEventIcons(Collections.singletonMap(SRConstEventTypes.EVENTTYPE_YELLOW_CARD, yellowIcon));
        layout(view);
        LMTBase pitch = pitch(view);

        // a goal: the banner behind it, the branding twice on the pitch
        release(match, event(match, 1, 20, "Goal", "home", new JSONObject().put("result", score(1, 0))));
        // Showing a renderer is animated, so the test waits for the goal renderer to reach SHOWN
        // before drawing.
        runUntil(() -> pitch.getCurrentRenderer() != null && pitch.getCurrentRenderer().getState() == EventRenderer.State.SHOWN);
        assertTrue(pitch.getCurrentRenderer() instanceof ScoreEventRenderer);
        // The recording canvas collects every bitmap that is drawn through a matrix, and the
        // checks below count them.
        LmtTestSupport.RecordingCanvas canvas = LmtTestSupport.draw(view);
        int branding = 0;
        int banners = 0;
        for (Bitmap bitmap : canvas.matrixBitmaps) {
            if (bitmap.getWidth() == 1 && bitmap.getHeight() == 1) {
                banners++; // a color drawable has no size: its bitmap is 1 px
            } else if (bitmap.sameAs(android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_app))) {
                branding++;
            }
        }
        assertEquals(2, branding);
        assertEquals(1, banners);

        // a yellow card shows the caller's icon
        final SREvent card = event(match, 2, 30, "Yellow card", "away", null);
        // The icon lookup returns the caller's own bitmap object, and it does so before the card
        // is released.
        assertSame(yellowIcon, pitch.getCustomEventIcon(card));
        release(match, card);
        // The goal renderer may still be on screen, so the test waits until the current renderer
        // holds this card and has reached SHOWN.
        runUntil(() -> pitch.getCurrentRenderer() != null && pitch.getCurrentRenderer().getEvent() == card
                && pitch.getCurrentRenderer().getState() == EventRenderer.State.SHOWN);
        assertTrue(LmtTestSupport.draw(view).matrixBitmaps.contains(yellowIcon));
        view.destroy();
    }

    /**
     * A caller's renderer, made by reflection through its (MatchPitch, SREvent) constructor.
     */
    public static class CountingRenderer extends EventRenderer {
        /**
         * The list is static and shared by every instance and every test, and nothing clears it,
         * so the checks only use contains.
         */
        static final List<SREvent> drawn = new ArrayList<>();

        public CountingRenderer(@NonNull MatchPitch pitch, SREvent event) {
            super(pitch, event);
        }

        @Override
        protected void prepare(@NonNull Context context) {
        }

        @Override
        protected void renderShowingEvent(Canvas c, float progress) {
            // The event is recorded both while it slides in and while it is shown, so one event
            // can appear in the list more than once.
            drawn.add(getEvent());
        }

        @Override
        protected void renderEvent(Canvas c) {
            drawn.add(getEvent());
        }

        @Override
        protected void renderHidingEvent(Canvas c, float progress) {
        }
    }

    @Test
    public void customEventAndPitchRenderersAreUsed() throws Exception {
        SRMatchBase match = soccerMatch();
        LiveMatchTrackerView view = new LiveMatchTrackerView(context);
        final List<Boolean> pitchDrawn = new ArrayList<>();
        // The pitch renderer records the RTL flag it receives on each draw call.
        view.registerPitchRenderer(SRConstSports.SPORT_SOCCER, new PitchRenderer() {
            @Override
            public void drawPitch(Canvas canvas, boolean isRTL) {
                pitchDrawn.add(isRTL);
            }
        });
        // A custom renderer registered for an event type, here yellow cards, with no sport
        // attached.
        view.registerCustomEventRenderer(Collections.singleton(SRConstEventTypes.EVENTTYPE_YELLOW_CARD), CountingRenderer.class);
        HashMap<SRConstEventTypes, Class<? extends EventRenderer>> soccer = new HashMap<>();
        soccer.put(SRConstEventTypes.EVENTTYPE_SCORE_CHANGED, CountingRenderer.class);
        HashMap<SRConstSports, HashMap<SRConstEventTypes, Class<? extends EventRenderer>>> sports = new HashMap<>();
        sports.put(SRConstSports.SPORT_SOCCER, soccer);
        // A registration for one sport and one event type; goals in soccer arrive as score
        // changes.
        view.registerSportEventRenderer(sports);
        view.setMatch(match);
        layout(view);
        LMTBase pitch = pitch(view);

        LmtTestSupport.draw(view);
        // A single draw calls the pitch renderer exactly once, with RTL false because RTL was
        // never set.
        assertEquals(Collections.singletonList(false), pitchDrawn);

        SREvent card = event(match, 1, 30, "Yellow card", "home", null);
        SREvent goal = event(match, 2, 20, "Goal", "home", new JSONObject().put("result", score(1, 0)));
        // createRenderer checks the registrations directly, so both events get the counting
        // renderer without being released.
        assertTrue(pitch.createRenderer(card) instanceof CountingRenderer);
        assertTrue(pitch.createRenderer(goal) instanceof CountingRenderer);
        release(match, goal);
        // Only the goal is released, and the test waits until it is actually shown by the custom
        // class.
        runUntil(() -> pitch.getCurrentRenderer() instanceof CountingRenderer);
        LmtTestSupport.draw(view);
        assertTrue(CountingRenderer.drawn.contains(goal));

        view.unregisterSportEventRenderer(Collections.singleton(SRConstSports.SPORT_SOCCER));
        view.unregisterCustomEventRenderer(Collections.singleton(SRConstEventTypes.EVENTTYPE_YELLOW_CARD));
        // Once unregistered, the card falls back to the built-in renderer and the goal falls back
        // to ScoreEventRenderer.
        assertFalse(pitch.createRenderer(card) instanceof CountingRenderer);
        assertTrue(pitch.createRenderer(goal) instanceof ScoreEventRenderer);

        view.unregisterPitchRenderer(SRConstSports.SPORT_SOCCER);
        LmtTestSupport.draw(view);
        // The list size stays at 1, so after unregistering, the draw no longer calls the pitch
        // renderer.
        assertEquals(1, pitchDrawn.size());
        view.destroy();
    }

    @Test
    public void destroyReleasesThePitch() throws Exception {
        SRMatchBase match = soccerMatch();
        LiveMatchTrackerView view = new LiveMatchTrackerView(context);
        view.setMatch(match);
        layout(view);
        LMTBase pitch = pitch(view);
        release(match, event(match, 1, 20, "Goal", "home", new JSONObject().put("result", score(1, 0))));
        // Waits until the goal has a renderer, so destroy() has one to release.
        runUntil(() -> pitch.getCurrentRenderer() != null);
        EventRenderer renderer = pitch.getCurrentRenderer();

        view.destroy();
        // destroy() removes the pitch and all other children from the view.
        assertEquals(0, view.getChildCount());
        assertEquals(EventRenderer.State.DESTROYED, renderer.getState());

        // the match's later events no longer reach it
        release(match, event(match, 2, 20, "Goal", "away", new JSONObject().put("result", score(1, 1))));
        // Wall-clock time is used here, giving any late delivery of the away goal a chance to
        // arrive; none must reach the pitch.
        LmtTestSupport.runForRealTime(1000);
        assertNull(pitch.getCurrentRenderer());
        assertEquals(EventRenderer.State.DESTROYED, renderer.getState());
    }
}
