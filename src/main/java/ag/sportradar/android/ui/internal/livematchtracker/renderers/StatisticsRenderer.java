/*
 * Cycles a list of per-statistic renderers in the pitch area above the event box, sliding the
 * current statistic out and the next one in, then holding it. When the move animator is idle and
 * nothing is pending, renderEvent schedules a first start after 500 ms. The animator drives
 * animationMoveProgress from 0 to 1. When a slide ends while the box is shown, a 2.5 s pause is
 * scheduled, after which the index advances and the slide restarts. The handler, the paused flag
 * and the index are shared by these steps, and stop() resets all three.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.common.Utils;
import ag.sportradar.sdk.models.SREvent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * It's the responsibility of this renderer to animate statistics across the provided area
 */
public class StatisticsRenderer extends BoxRenderer {
  private static final int INITIAL_DELAY_MS = 500;
  private static final int PAUSE_DURATION_MS = 2500;
  private static final int MOVE_ANIMATION_DURATION_MS = 300;
  private Paint _pBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float statisticBottomMargin;

  private ObjectAnimator moveAnimator;
  private float animationMoveProgress;

  private List<BaseIndividualStatRenderer> statRenderers = new ArrayList<>();
  private RectF statRenderRect = new RectF();
  /**
   * -1 means nothing is on screen yet, so the first slide only brings in index 0, with no outgoing
   * statistic.
   */
  private int currentlyShownIdx = -1;
  private Handler animationPauseHandler = new Handler();
  /**
   * True while a runnable is pending; renderEvent uses it both to draw the backdrop and to avoid
   * rescheduling on every frame.
   */
  private boolean animationPaused = false;

  public StatisticsRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
    super(pitch, event);

    setRendererType(Type.PERSISTENT);
    setShowAreaArrow(false);
    setPositionOnTop(false);
  }

  @Override
  public void init(@NonNull final OnEventRendererCallback callback, boolean isRTL) {
    super.init(callback, isRTL);

    // The property name must match setAnimationMoveProgress, which ObjectAnimator finds by
    // reflection.
    moveAnimator = ObjectAnimator.ofFloat(this, "animationMoveProgress", 0, 1f);
    moveAnimator.setDuration(MOVE_ANIMATION_DURATION_MS);
    moveAnimator.setInterpolator(new DecelerateInterpolator());
    moveAnimator.addUpdateListener(this);
    // Registering this renderer as the listener routes the move animation's end to onAnimationEnd
    // below, alongside the base class's own animations.
    moveAnimator.addListener(this);
  }

  @Override
  public void resetRendererLayout() {
    super.resetRendererLayout();
    statisticBottomMargin = Utils.getPitchRelativeDpInPx(7, getPitch());
    _pBackground.setColor(Utils.adjustAlpha(Color.WHITE, 0.5f));
  }

  @Override
  protected void renderEvent(Canvas canvas) {
    // on first call, the renderers list might not be available yet
    if(statRenderers.size() > 0) {

      // draw a background
      if(moveAnimator.isRunning() || animationPaused) {
        // Half-transparent white covers the whole pitch behind the sliding statistics.
        canvas.drawRect(0, 0, pitchWidth, pitchHeight, _pBackground);
      } else {
        // first time animation, if not paused at first or during a pause
        schedulePause(animationFirstStartRunnable, INITIAL_DELAY_MS);
      }
    }

    super.renderEvent(canvas);

    if(statRenderers.size() > 0) {
      // Clamps the index when setRenderers has shrunk the list, e.g. index 4 with 3 renderers
      // becomes 2.
      if(statRenderers.size() <= currentlyShownIdx) {
        currentlyShownIdx = statRenderers.size() - 1;
      }

      // show a bar, and then animate it going away & the other on appearing
      statRenderRect.set(0, 0, pitchWidth, pitchHeight - (boxHeight + statisticBottomMargin));
      // At progress 0 the current statistic sits at x 0; at 1 it has moved a full pitch width left
      // (right in RTL), fully off screen.
      statRenderRect.offset(animationMoveProgress * pitchWidth * (isRTL() ? 1f : -1f), 0);

      // first, render the current one
      if(currentlyShownIdx >= 0) {
        statRenderers.get(currentlyShownIdx).renderAt(canvas, statRenderRect);
      }

      // second, render the next one
      int nextIdx = (currentlyShownIdx + 1) % statRenderers.size();
      BaseIndividualStatRenderer nextRenderer = statRenderers.get(nextIdx);
      // The next statistic is placed one pitch width behind, so at progress 1 it lands exactly
      // where the current one started.
      statRenderRect.offset(pitchWidth * (isRTL() ? -1f : 1f), 0);
      nextRenderer.renderAt(canvas, statRenderRect);
    }
  }

  @Override
  protected void renderHidingEvent(Canvas canvas, float progress) {
    super.renderHidingEvent(canvas, progress);
  }

  @Override
  protected void renderShowingEvent(Canvas canvas, float progress) {
    super.renderShowingEvent(canvas, progress);
  }

  @Override
  protected void cleanup() {
    super.cleanup();

    stop();

    // The list is dropped after stop(), which is why the pause runnable checks it for null.
    statRenderers = null;
  }

  /** Stops the current statistics animation */
  public void stop() {
    currentlyShownIdx = -1;

    if(null != moveAnimator) {
      moveAnimator.cancel();
    }
    // Cleared after cancel, whose end callback schedules the next pause.
    animationPaused = false;
    animationPauseHandler.removeCallbacksAndMessages(null);
  }

  /** Changes the list of renderers */
  public void setRenderers(List<BaseIndividualStatRenderer> newStatRenderers) {
    // A null list is ignored; otherwise the contents are copied into the renderer's own list.
    if(null != newStatRenderers) {
      statRenderers.clear();
      statRenderers.addAll(newStatRenderers);
    }
  }

  /**
   * Only the move animator calls this, through reflection, hence the suppression.
   */
  @SuppressWarnings("unused")
  public void setAnimationMoveProgress(float progress) {
    this.animationMoveProgress = progress;
  }

  private Runnable animationPauseRunnable = new Runnable() {
    @Override
    public void run() {
      // With fewer than two statistics there is nothing to slide to, so the cycle ends and the
      // paused flag stays set.
      if(null != moveAnimator && null != statRenderers && statRenderers.size() >= 2) {

        animationPaused = false;
        // Advancing before restarting makes the statistic that just slid in the current one at
        // progress 0, so it does not jump; with 3 renderers, index 2 becomes 0.
        currentlyShownIdx = (currentlyShownIdx + 1) % statRenderers.size();
        moveAnimator.start();
      }
    }
  };


  private Runnable animationFirstStartRunnable = new Runnable() {
    @Override
    public void run() {
      if(null != moveAnimator) {
        // Leaves the index unchanged, so starting from -1 the first slide only brings in index 0.
        animationPaused = false;
        moveAnimator.start();
      }
    }
  };

  @Override
  public void onAnimationEnd(Animator animation) {

    // In other states the end belongs to the base show/hide animations; only while shown does it
    // mean a slide finished.
    if(getState() != State.SHOWN) {
      super.onAnimationEnd(animation);
    } else {
      // what we do when the move animation ends

      // pause on the stat for at least 2.5s
      schedulePause(animationPauseRunnable, PAUSE_DURATION_MS);
    }
  }

  private void schedulePause(Runnable runnable, long delay) {
    // Clearing first keeps at most one runnable pending, and setting the flag stops renderEvent
    // from scheduling the first start again on each frame.
    animationPauseHandler.removeCallbacksAndMessages(null);
    animationPauseHandler.postDelayed(runnable, delay);
    animationPaused = true;
  }
}
