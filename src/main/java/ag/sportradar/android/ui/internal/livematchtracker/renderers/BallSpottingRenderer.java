/*
 * Shows ball positions from coordinate events one at a time, advancing every two seconds, with a
 * dot and an expanding, fading ring at the current spot and a box titled safe, attacking or
 * dangerous. setNewItems builds a queue from positions marked new that have a team.
 * nextBallPosition takes the head of that queue and pushes its team, point, arrow and titles into
 * the renderer. show starts the handler loop, and cleanup stops it and cancels the ring animator.
 * init must run before the first tick, because nextBallPosition starts that animator. The point is
 * shared between ticks and the render methods, and -1, -1 suppresses all drawing.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventSoccerBallCoordinate;
import ag.sportradar.sdk.models.SRSoccerBallPosition;
import ag.sportradar.sdk.models.SRTeamBase;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BallSpottingRenderer extends BoxRenderer {

    /**
     * Delay in milliseconds between queue advances, used both for the first post and by the
     * worker's reposts.
     */
    private static final int TIME_BETWEEN_BALL_POSITIONS = 2000;

    private String ballSpottingTitleSafe;
    private String ballSpottingTitleDangerous;
    private String ballSpottingTitleAttacking;

    /**
     * Positions still to show. Once currentItem is set, index 0 is the item on screen.
     */
    private List<PositionAreaItem> items = new ArrayList<>();
    private PositionAreaItem currentItem;

    /**
     * Current position as fractions, the item's x and y divided by 100.
     */
    protected float x;
    protected float y;
    /**
     * Pixel position of the dot. -1 in either coordinate means nothing has been placed yet.
     */
    protected Point point = new Point();

    protected int pointRadius;
    protected int beaconMaxRadius;
    protected int beaconRadius;
    protected int beaconStrokeSize;
    protected int beaconAlpha;
    protected ObjectAnimator beaconAnimator;

    protected boolean drawPoint = true;
    protected boolean animateAlpha = true;

    private boolean workerRunning = false;
    protected boolean hasBeacon = false;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so every tick runs on
     * that thread.
     */
    private Handler handler;
    private Runnable worker;

    public BallSpottingRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
        super(pitch, event);
        setShowAreaArrow(true);
        setRendererType(EventRenderer.Type.REPEATABLE);

        animateAlpha = false;

        handler = new Handler();
        worker = new Runnable() {
            @Override
            public void run() {
                // Reposts itself before advancing so the loop keeps going. stopBallRotations
                // removes this pending post.
                handler.postDelayed(worker, TIME_BETWEEN_BALL_POSITIONS);
                nextBallPosition();
            }
        };
    }

    public void setPosition(int x, int y) {
        // Example: 70 and 25 become 0.7 and 0.25.
        this.x = x / 100.0f;
        this.y = y / 100.0f;
    }

    public void setNewItems(SREventSoccerBallCoordinate coordinatesEvent) {
        List<PositionAreaItem> items = new ArrayList<>();
        SRTeamBase matchTeam1 = coordinatesEvent.getMatch().getTeam1();

        for (SRSoccerBallPosition position : coordinatesEvent.getCoordinates()) {
            if (position.isNewPosition()) {
                SRTeamBase positionTeam = position.getTeam();
                // No team gives NONE, and the position is dropped. A team equal to team1 is HOME,
                // and any other team is AWAY.
                EventRenderer.TeamType ballTeam = position.getTeam() == null ? EventRenderer.TeamType.NONE : (positionTeam.equals(matchTeam1) ? EventRenderer.TeamType.HOME : EventRenderer.TeamType.AWAY);
                if (ballTeam != EventRenderer.TeamType.NONE) {
                    PositionAreaItem item = new PositionAreaItem();
                    String ballSpottingTitle = ballSpottingTitleSafe;
                    // && binds tighter than ||. Home is dangerous above 84 and attacking above 59;
                    // away is dangerous below 16 and attacking below 41. Anything else stays safe.
                    if (position.getPosX() > 84 && ballTeam == EventRenderer.TeamType.HOME || position.getPosX() < 16 && ballTeam == EventRenderer.TeamType.AWAY) {
                        ballSpottingTitle = ballSpottingTitleDangerous;
                    } else if (position.getPosX() > 59 && ballTeam == EventRenderer.TeamType.HOME || position.getPosX() < 41 && ballTeam == EventRenderer.TeamType.AWAY) {
                        ballSpottingTitle = ballSpottingTitleAttacking;
                    }

                    item.x = position.getPosX();
                    item.y = position.getPosY();
                    item.teamType = ballTeam;
                    item.title = ballSpottingTitle;
                    item.subtitle = position.getTeam() == null ? "" : position.getTeam().getName();
                    items.add(item);
                }
            }
        }

        // Reversed, so the last usable coordinate in the event is shown first.
        Collections.reverse(items);

        // An event with no usable positions keeps the old queue. Otherwise the queue is replaced,
        // with the item on screen kept at the head so the next tick drops it and moves to the
        // first new item instead of skipping one.
        if (items.size() >= 1) {
            this.items.clear();
            if (currentItem != null) {
                this.items.add(currentItem);
            }
            this.items.addAll(items);
        }
    }

    @Override
    public void init(@NonNull OnEventRendererCallback callback, boolean isRTL) {
        super.init(callback, isRTL);

        // ObjectAnimator calls setAnimationBeaconAlpha by its property name, going from 0 to 1
        // every 1.5 seconds and repeating until cleanup cancels it. Renaming that setter stops the
        // ring from animating.
        beaconAnimator = ObjectAnimator.ofFloat(this, "animationBeaconAlpha", 0.0f, 1.0f);
        beaconAnimator.setDuration(1500);
        beaconAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        beaconAnimator.addUpdateListener(this);
        beaconAnimator.addListener(this);
    }

    @Override
    protected void prepare(@NonNull Context context) {
        super.prepare(context);

        pointRadius = getRelativeDpInPx(3);
        beaconMaxRadius = getRelativeDpInPx(15);
        beaconStrokeSize = getRelativeDpInPx(1);

        // Sentinel for "no position yet", checked by hasPositionToRender.
        point.x = -1;
        point.y = -1;

        ballSpottingTitleSafe = context.getString(R.string.match_pitch_safe);
        ballSpottingTitleDangerous = context.getString(R.string.match_pitch_dangerous);
        ballSpottingTitleAttacking = context.getString(R.string.match_pitch_attacking);

        // Placeholder title until the first tick supplies the item's own title.
        setTitle(ballSpottingTitleAttacking);
        setPositionOnTop(y > 0.5f);

        // Fills the queue from the event the renderer was created with.
        if (getEvent() instanceof SREventSoccerBallCoordinate) {
            setNewItems((SREventSoccerBallCoordinate) getEvent());
        }
    }

    private void renderBeacon(Canvas canvas, float progress) {
        // The dot fades with show or hide progress: 0.5 gives alpha 127.
        _pTeam.setAlpha((int) (progress * 255));
        canvas.drawCircle(point.x, point.y, pointRadius, _pTeam);

        if (hasBeacon) {
            // Switches the shared team paint to a thin stroke for the ring, then restores style
            // and width, because the same paint draws the filled dot on the next frame.
            Paint.Style style = _pTeam.getStyle();
            float strokeWidth = _pTeam.getStrokeWidth();
            _pTeam.setStyle(Paint.Style.STROKE);
            _pTeam.setStrokeWidth(beaconStrokeSize);
            _pTeam.setAlpha(beaconAlpha);
            canvas.drawCircle(point.x, point.y, beaconRadius, _pTeam);
            _pTeam.setStyle(style);
            _pTeam.setStrokeWidth(strokeWidth);
        }
        // Restores the dot alpha, since the ring left its own fading alpha on the paint.
        _pTeam.setAlpha((int) (progress * 255));
        setUseLightGradients(hasBeacon);
    }

    private boolean hasPositionToRender() {
        // Nothing is drawn, the box included, until a tick has placed the point.
        return drawPoint && point.x != -1 && point.y != -1;
    }

    @Override
    protected void renderShowingEvent(Canvas canvas, float progress) {
        if (hasPositionToRender()) {
            renderBeacon(canvas, progress);
            super.renderShowingEvent(canvas, progress);
        }
    }

    @Override
    protected void renderEvent(Canvas canvas) {
        if (hasPositionToRender()) {
            renderBeacon(canvas, 1.0f);
            super.renderEvent(canvas);
        }
    }

    @Override
    protected void renderHidingEvent(Canvas canvas, float progress) {
        if (hasPositionToRender()) {
            // The dot fades out as hiding progresses.
            renderBeacon(canvas, 1.0f - progress);
            super.renderHidingEvent(canvas, progress);
        }
    }

    @Override
    public void show() {
        super.show();
        // The two-second loop begins only once the box is shown.
        startBallRotations();
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // Stops the pending tick and cancels the ring. beaconAnimator is null if init never ran.
        stopBallRotations();

        if (beaconAnimator != null) beaconAnimator.cancel();
    }

    @Override
    public void merge(@NonNull SREvent event) {
        super.merge(event);
        // Only coordinate events update the queue and the setup. Other events go through the base
        // merge alone.
        if (event instanceof SREventSoccerBallCoordinate) {
            setNewItems((SREventSoccerBallCoordinate) event);
            setupWithEvent(event);
        }
    }

    @Override
    public void setupWithEvent(SREvent event) {
        super.setupWithEvent(event);
        // The event's team type and subtitle stand only until the next tick overwrites them with
        // the current item's values.
        setTeamType(EventUtils.getEventTeamType(event.getTeam(), event.getMatch()));
        setSubtitle(EventUtils.getEventSubtitle(event));
    }


    /*
     *   Ball rotations
     * */

    private void startBallRotations() {
        // This guard stops a repeated show from posting a second worker, which would double the
        // tick rate.
        if (!workerRunning) {
            workerRunning = true;
            // Shows the first position at once rather than after two seconds.
            nextBallPosition();
            handler.postDelayed(worker, TIME_BETWEEN_BALL_POSITIONS);
        }
    }

    private void stopBallRotations() {
        if (workerRunning) {
            handler.removeCallbacks(worker);
            workerRunning = false;
        }
    }

    private void nextBallPosition() {
        if (items.size() > 0) {

            // The head is dropped only when it was already shown and another item follows, so the
            // last position stays on screen until new items arrive. Example: with [A, B] and A
            // current, a tick removes A and shows B. The next tick, with only [B] left, keeps B.
            if (currentItem != null && items.size() > 1) {
                items.remove(0);
            }

            currentItem = items.get(0);
        }

        // With an empty queue and nothing shown yet, a tick changes nothing.
        if (currentItem != null) {
            setTeamType(currentItem.teamType);
            setPosition(currentItem.x, currentItem.y);
            // The box goes on top once the ball is past the vertical middle.
            setPositionOnTop(y > 0.5f);
            point.x = (int) convertToPitchCoordinates(x, true);
            point.y = (int) convertToPitchCoordinates(y, false);
            // The arrow uses the raw item x, for example 70 rather than 0.7.
            setAreaArrowStartPercent(currentItem.x);
            setTitle(currentItem.title);
            setSubtitle(currentItem.subtitle);
            // hasBeacon follows drawPoint, so the ring and light gradients appear only when the
            // dot is drawn.
            hasBeacon = drawPoint;

            if (hasBeacon && !beaconAnimator.isRunning()) {
                beaconAnimator.start();
            }
        }
    }


    public static class PositionAreaItem {
        /**
         * Coordinates exactly as the position gives them, before setPosition divides them by 100.
         */
        public int x, y;
        public EventRenderer.TeamType teamType;
        public String title, subtitle;
    }


    public void setAnimationBeaconAlpha(float progress) {
        // The ring grows while it fades: at progress 0.4 with a 30 px maximum, the radius is 12
        // and the alpha 153.
        beaconRadius = (int) (beaconMaxRadius * progress);
        beaconAlpha = (int) (255 * (1.0f - progress));
    }


}
