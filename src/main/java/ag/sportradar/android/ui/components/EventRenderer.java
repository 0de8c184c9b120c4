package ag.sportradar.android.ui.components;

import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.common.Utils;
import ag.sportradar.sdk.models.SREvent;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Animated presentation of one event on a {@link MatchPitch}. A renderer is created for its event,
 * then init() lays it out for the pitch, show() slides it in (SHOWING), it stays (SHOWN) and hides
 * (HIDING) again, after which the callback hears onEventHidden. A NORMAL renderer hides by itself
 * after its display time; PERSISTENT and REPEATABLE ones stay until another renderer takes the
 * pitch. Subclasses draw the three phases and may add their own animators to showAnimatorSet and
 * hideAnimatorSet after super.init(...).
 * <p>
 * A custom renderer registered with {@link LiveMatchTrackerView} must declare a public
 * (MatchPitch, SREvent) constructor. Renderers are used on the main thread only.
 */
public abstract class EventRenderer implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * How long a renderer stays on the pitch.
     */
    public enum Type {
        /**
         * Hides after its display time; the queue then shows the next event.
         */
        NORMAL,
        /**
         * Stays until the next event replaces it.
         */
        PERSISTENT,
        /**
         * Stays until the next event replaces it, and comes back when no event is waiting.
         */
        REPEATABLE
    }

    /**
     * Phase of the presentation.
     */
    public enum State {
        INITIAL,
        SHOWING,
        SHOWN,
        HIDING,
        HIDDEN,
        DESTROYED
    }

    /**
     * The side an event belongs to.
     */
    public enum TeamType {
        NONE,
        HOME,
        AWAY
    }

    private static final long SHOW_ANIMATION_DURATION = 500;
    private static final long HIDE_ANIMATION_DURATION = 500;
    private static final long DISPLAY_DURATION = 3000;

    private final MatchPitch pitch;
    private SREvent event;
    private OnEventRendererCallback callback;
    private boolean isRTL;
    private Type type = Type.NORMAL;
    private State state = State.INITIAL;

    /**
     * Pitch size in pixels, kept up to date while the renderer is initialised.
     */
    protected int pitchWidth;
    protected int pitchHeight;

    /**
     * Played by show(); it holds the base slide-in animator, subclasses may add theirs.
     */
    protected AnimatorSet showAnimatorSet;
    /**
     * Played when hiding; subclasses may replace it with a set of their own.
     */
    protected AnimatorSet hideAnimatorSet;

    private ValueAnimator showProgressAnimator;
    private ValueAnimator hideProgressAnimator;
    private ValueAnimator pauseAnimator;
    private Animator runningHideAnimator;
    private float showProgress;
    private float hideProgress;

    /**
     * Animators cancelled by this class; their end callback is not a real end.
     */
    private final Set<Animator> cancelledAnimators = Collections.newSetFromMap(new IdentityHashMap<Animator, Boolean>());

    private final View.OnLayoutChangeListener sizeChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onPitchSizeChanged();
        }
    };
    private boolean listeningToSize = false;

    /**
     * Only stores the pitch and the event (which may be null for renderers not bound to an
     * event); everything that needs the pitch's size happens in init().
     */
    public EventRenderer(@NonNull MatchPitch pitch, SREvent event) {
        this.pitch = pitch;
        this.event = event;
    }

    /**
     * Lays the renderer out for the pitch and builds its animators; it can run again on the same
     * renderer, which then starts over.
     *
     * @param callback - told when the renderer has hidden.
     * @param isRTL    - true for right to left drawing.
     */
    public void init(@NonNull OnEventRendererCallback callback, boolean isRTL) {
        this.callback = callback;
        this.isRTL = isRTL;
        state = State.INITIAL;
        cancelAnimators();

        pitchWidth = pitch.getPitchWidth();
        pitchHeight = pitch.getPitchHeight();

        showProgress = 0f;
        hideProgress = 0f;
        showProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
        showProgressAnimator.setDuration(getShowAnimDuration());
        showProgressAnimator.setInterpolator(new DecelerateInterpolator());
        showProgressAnimator.addUpdateListener(this);
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(showProgressAnimator);

        pauseAnimator = ValueAnimator.ofFloat(0f, 1f);
        pauseAnimator.setDuration(getDisplayDuration());
        pauseAnimator.addListener(this);

        hideProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideProgressAnimator.setDuration(HIDE_ANIMATION_DURATION);
        hideProgressAnimator.setInterpolator(new AccelerateInterpolator());
        hideProgressAnimator.addUpdateListener(this);
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.play(hideProgressAnimator);

        if (!listeningToSize) {
            pitch.addOnSizeChangeListener(sizeChangeListener);
            listeningToSize = true;
        }

        resetRendererLayout();
        if (event != null) {
            setupWithEvent(event);
        }
        prepare(pitch.getContext());
    }

    /**
     * Creates or resets the paints prepare() works with. Subclasses call super.
     */
    public void resetRendererLayout() {
    }

    /**
     * Measures and positions what is drawn, for the current pitch size.
     */
    protected abstract void prepare(@NonNull Context context);

    /**
     * Draws the slide in, progress from 0 to 1.
     */
    protected abstract void renderShowingEvent(Canvas canvas, float progress);

    /**
     * Draws the event at rest.
     */
    protected abstract void renderEvent(Canvas canvas);

    /**
     * Draws the slide out, progress from 0 to 1.
     */
    protected abstract void renderHidingEvent(Canvas canvas, float progress);

    /**
     * Releases what the subclass holds (animators, handlers, bitmaps).
     */
    protected void cleanup() {
    }

    /**
     * Takes the values of the event that the drawing shows; runs in init() and may run again when
     * an event is merged.
     */
    public void setupWithEvent(SREvent event) {
    }

    /**
     * Draws the current phase. Nothing is drawn before show() or after hiding or destroy().
     */
    public void render(Canvas canvas) {
        if (state != State.SHOWING && state != State.SHOWN && state != State.HIDING) {
            return;
        }
        if (event != null) {
            pitch.onPreEventRender(canvas, event.getTypeId());
        }
        switch (state) {
            case SHOWING:
                renderShowingEvent(canvas, showProgress);
                break;
            case SHOWN:
                renderEvent(canvas);
                break;
            case HIDING:
                renderHidingEvent(canvas, hideProgress);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the slide in. A renderer shown before (a repeatable one coming back) starts over.
     */
    public void show() {
        if (state == State.DESTROYED || showAnimatorSet == null) {
            return;
        }
        state = State.INITIAL;
        cancelAnimators();
        showProgress = 0f;
        hideProgress = 0f;
        state = State.SHOWING;
        showAnimatorSet.removeListener(this);
        showAnimatorSet.addListener(this);
        showAnimatorSet.start();
        pitch.redraw();
    }

    /**
     * Starts the slide out; the callback hears onEventHidden when it ends.
     */
    protected void hide() {
        if (state != State.SHOWN && state != State.SHOWING) {
            return;
        }
        state = State.HIDING;
        cancelAnimator(showAnimatorSet);
        cancelAnimator(pauseAnimator);
        runningHideAnimator = hideAnimatorSet;
        runningHideAnimator.removeListener(this);
        runningHideAnimator.addListener(this);
        runningHideAnimator.start();
        pitch.redraw();
    }

    /**
     * Stops all animations and releases the renderer; later calls do nothing.
     */
    public void destroy() {
        if (state == State.DESTROYED) {
            return;
        }
        state = State.DESTROYED;
        cancelAnimators();
        cleanup();
        if (listeningToSize) {
            pitch.removeOnSizeChangeListener(sizeChangeListener);
            listeningToSize = false;
        }
    }

    /**
     * Takes in a later event of the same kind: an event of the same type becomes this renderer's
     * event, and a NORMAL renderer on the pitch starts its display time again.
     */
    public void merge(@NonNull SREvent event) {
        if (this.event == null || this.event.getTypeId() == event.getTypeId()) {
            this.event = event;
        }
        if (state == State.SHOWN && pauseAnimator != null && hidesByItself()) {
            cancelAnimator(pauseAnimator);
            pauseAnimator.start();
        }
        pitch.redraw();
    }

    public SREvent getEvent() {
        return event;
    }

    public MatchPitch getPitch() {
        return pitch;
    }

    public Type getType() {
        return type;
    }

    protected void setRendererType(Type type) {
        this.type = type;
    }

    public boolean isRepeatable() {
        return type == Type.REPEATABLE;
    }

    /**
     * A repeatable renderer replaces the waiting one when its priority is not lower; all have the
     * same, so the newer one does.
     */
    public int getPriority() {
        return 0;
    }

    public State getState() {
        return state;
    }

    protected boolean isRTL() {
        return isRTL;
    }

    protected int getRelativeDpInPx(int dp) {
        return Utils.getPitchRelativeDpInPx(dp, pitch);
    }

    protected long getShowAnimDuration() {
        return SHOW_ANIMATION_DURATION;
    }

    /**
     * How long a NORMAL renderer stays shown.
     */
    protected long getDisplayDuration() {
        return DISPLAY_DURATION;
    }

    /**
     * The display time animator; its end starts the slide out.
     */
    protected Animator getPauseAnimator() {
        return pauseAnimator;
    }

    /**
     * NORMAL renderers hide after their display time; during a playing replay every renderer
     * does, so the replay moves on.
     */
    private boolean hidesByItself() {
        return type == Type.NORMAL
                || (pitch.isInReplayMode() && pitch.getReplayState() == MatchPitch.ReplayState.PLAYING);
    }

    private void onPitchSizeChanged() {
        if (pitch.getPitchWidth() == pitchWidth && pitch.getPitchHeight() == pitchHeight) {
            return;
        }
        pitchWidth = pitch.getPitchWidth();
        pitchHeight = pitch.getPitchHeight();
        if (state != State.DESTROYED && showAnimatorSet != null) {
            resetRendererLayout();
            prepare(pitch.getContext());
        }
    }

    private void cancelAnimators() {
        cancelAnimator(showAnimatorSet);
        cancelAnimator(pauseAnimator);
        cancelAnimator(hideAnimatorSet);
        cancelAnimator(runningHideAnimator);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null && animator.isStarted()) {
            cancelledAnimators.add(animator);
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == showProgressAnimator) {
            showProgress = (float) animation.getAnimatedValue();
        } else if (animation == hideProgressAnimator) {
            hideProgress = (float) animation.getAnimatedValue();
        }
        if (state != State.DESTROYED) {
            pitch.redraw();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelledAnimators.remove(animation);
    }

    /**
     * Drives the phases: the end of the show set makes the renderer SHOWN (and starts the display
     * time of a renderer that hides by itself), the end of the display time starts hiding, and the
     * end of the hide set makes it HIDDEN and tells the callback. Ends of other animators
     * (subclass ones) and of cancelled ones change nothing.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelledAnimators.remove(animation) || state == State.DESTROYED) {
            return;
        }
        if (animation == showAnimatorSet && state == State.SHOWING) {
            state = State.SHOWN;
            showProgress = 1f;
            if (hidesByItself()) {
                pauseAnimator.start();
            }
            pitch.redraw();
        } else if (animation == pauseAnimator && state == State.SHOWN) {
            hide();
        } else if (animation == runningHideAnimator && state == State.HIDING) {
            state = State.HIDDEN;
            hideProgress = 1f;
            pitch.redraw();
            if (callback != null) {
                callback.onEventHidden(this);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Renderers of the same class for the same event are equal, so a waiting renderer absorbs a
     * later update of its event.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        SREvent other = ((EventRenderer) o).event;
        return event != null && event.equals(other);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (event != null ? event.hashCode() : 0);
    }
}
