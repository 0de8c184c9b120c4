/*
 * Draws a white panel that slides out beneath the base event box when basketball free throws are
 * awarded. The panel shows one labelled circle per awarded throw, up to three. Throw results
 * arrive later through merge as one-point score or miss events and are queued in freeThrows. Each
 * result is revealed in turn by a fade-in animator driving showProgress, and onAnimationEnd
 * advances currentlyShownFreeThrowsCount and chains the next reveal. The panel slide is driven by
 * slideThrowsDownProgress, added at the end of the inherited show sequence and at the start of the
 * hide sequence. Reveals only start while the renderer state is SHOWN.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventFreeThrowsAwarded;
import ag.sportradar.sdk.models.SREventScoreAttemptMissed;
import ag.sportradar.sdk.models.SREventScoreChange;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

public class BasketballFreeThrowEventRenderer extends SimpleEventRenderer {

    protected static final int SHOW_ANIMATION_DURATION = 600;
    protected static final int HIDE_ANIMATION_DURATION = 250;
    private static final int FADE_IN_ANIMATION_DURATION = 600;
    /**
     * Caps both the number of circles drawn and the size of the label arrays, which prepare fills
     * with exactly three strings.
     */
    private static final int MAX_FREE_THROWS = 3;
    /**
     * Results in arrival order, true for scored; the list may grow past awardedThrows, but only
     * the first awardedThrows entries are ever drawn.
     */
    private final List<Boolean> freeThrows;
    private final int awardedThrows;
    private String[] throwLabelTexts = new String[MAX_FREE_THROWS];
    private float[] throwLabelWidths = new float[MAX_FREE_THROWS];
    private Paint freeThrowBoxPaint;
    private Paint freeThrowTextPaint;
    private Paint freeThrowLabelTextPaint;
    private Paint freeThrowCirclePaint;
    private int freeThrowsBoxHorizontalMargin;
    private int freeThrowsProgressCircleHorizontalMargin;
    private int freeThrowsProgressCircleSize;
    private int freeThrowsProgressHorizontalMargin;
    private int freeThrowsHeight;
    private int unknownResultColor;

    private RectF freeThrowsBox = new RectF();
    private RectF freeThrowsProgressRect = new RectF();

    private int wonColor;
    private int lostColor;
    private float freeThrowLabelTextCenterY;
    private float freeThrowTextCenterY;

    /**
     * 0 keeps the panel tucked fully behind the base box and 1 has it fully slid down; it is
     * written by ObjectAnimator through setSlideThrowsDownProgress.
     */
    private float slideThrowsDownProgress;

    /**
     * Progress of the reveal currently running; OvershootInterpolator pushes it briefly above 1,
     * which is why colour blending clamps it.
     */
    private float showProgress;
    /**
     * Index of the throw being revealed, which equals the number of throws already fully revealed.
     */
    private int currentlyShownFreeThrowsCount = 0;
    private ObjectAnimator fadeInAnimator;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private FloatEvaluator floatEvaluator = new FloatEvaluator();

    public BasketballFreeThrowEventRenderer(@NonNull MatchPitch pitch, @NonNull SREventFreeThrowsAwarded event) {
        super(pitch, event, true);
        setRendererType(EventRenderer.Type.PERSISTENT);

        freeThrows = new ArrayList<>();
        // For example, 5 awarded throws still yield 3 circles, so indexing throwLabelTexts and
        // throwLabelWidths never goes past their length.
        awardedThrows = Math.min(event.getAwarded(), MAX_FREE_THROWS);
    }

    @Override
    public void init(@NonNull OnEventRendererCallback callback, boolean isRTL) {
        super.init(callback, isRTL);

        // The property name is resolved to setSlideThrowsDownProgress by reflection, so renaming
        // that setter silently stops the slide.
        ObjectAnimator slideThrowsDownAnimator = ObjectAnimator.ofFloat(this, "slideThrowsDownProgress", 0.0f, 1.0f);
        slideThrowsDownAnimator.setDuration(SHOW_ANIMATION_DURATION);
        slideThrowsDownAnimator.setInterpolator(new BounceInterpolator());
        slideThrowsDownAnimator.addUpdateListener(this);
        slideThrowsDownAnimator.addListener(this);

        // Appending to the inherited child list and replaying it sequentially makes the panel drop
        // only after the base box has finished showing.
        ArrayList<Animator> showAnimations = showAnimatorSet.getChildAnimations();
        showAnimations.add(slideThrowsDownAnimator);
        showAnimatorSet.playSequentially(showAnimations);

        ObjectAnimator throwsUp = ObjectAnimator.ofFloat(this, "slideThrowsDownProgress", 1.0f, 0.0f);
        throwsUp.setDuration(HIDE_ANIMATION_DURATION);
        throwsUp.setInterpolator(new AccelerateInterpolator());
        throwsUp.addUpdateListener(this);
        throwsUp.addListener(this);

        ArrayList<Animator> hideAnimations = hideAnimatorSet.getChildAnimations();
        // Inserted at index 0 so the panel retracts before the base hide animations run, and a
        // fresh AnimatorSet is built to hold the reordered sequence.
        hideAnimations.add(0, throwsUp);
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playSequentially(hideAnimations);
    }

    @Override
    public void resetRendererLayout() {
        // Fresh paints are created on every reset, and prepare then sets their sizes, typeface and
        // colours, so prepare must run before anything is drawn.
        freeThrowTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        freeThrowTextPaint.setTextAlign(Paint.Align.CENTER);

        freeThrowLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        freeThrowBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        freeThrowCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        super.resetRendererLayout();
    }

    @Override
    protected void prepare(@NonNull Context context) {
        super.prepare(context);

        freeThrowsHeight = getRelativeDpInPx(30);
        freeThrowsBoxHorizontalMargin = getRelativeDpInPx(20);
        freeThrowsProgressHorizontalMargin = getRelativeDpInPx(5);
        freeThrowsProgressCircleSize = getRelativeDpInPx(15);
        freeThrowsProgressCircleHorizontalMargin = getRelativeDpInPx(2);

        freeThrowLabelTextPaint.setTextSize(getPitch().getTextSizes().largeTextSize);
        freeThrowTextPaint.setTextSize(getPitch().getTextSizes().mediumTextSize);
        if (getPitch().getCustomTypeface() != null) {
            freeThrowLabelTextPaint.setTypeface(getPitch().getCustomTypeface());
            freeThrowTextPaint.setTypeface(getPitch().getCustomTypeface());
        }

        freeThrowTextPaint.setColor(ContextCompat.getColor(context, R.color.lmtTextColor));
        freeThrowLabelTextPaint.setColor(ContextCompat.getColor(context, R.color.lmtTextColor));

        freeThrowBoxPaint.setColor(Color.WHITE);

        wonColor = ContextCompat.getColor(context, R.color.win);
        lostColor = ContextCompat.getColor(context, R.color.lose);
        unknownResultColor = ContextCompat.getColor(context, R.color.lmtBackgroundColor);

        throwLabelTexts[0] = context.getResources().getString(R.string.basketball_free_throw_point1);
        throwLabelTexts[1] = context.getResources().getString(R.string.basketball_free_throw_point2);
        throwLabelTexts[2] = context.getResources().getString(R.string.basketball_free_throw_point3);
        // Widths are rounded up so the summed layout in calculateDrawDimensions never clips a
        // label.
        throwLabelWidths[0] = (float) Math.ceil(freeThrowLabelTextPaint.measureText(throwLabelTexts[0]));
        throwLabelWidths[1] = (float) Math.ceil(freeThrowLabelTextPaint.measureText(throwLabelTexts[1]));
        throwLabelWidths[2] = (float) Math.ceil(freeThrowLabelTextPaint.measureText(throwLabelTexts[2]));

        // This gives the offset from baseline to glyph centre, which is negative. For example,
        // ascent -20 and descent 6 give -7, so drawing at centerY minus this value puts the
        // baseline 7 px below centre and vertically centres the text.
        freeThrowLabelTextCenterY = (freeThrowLabelTextPaint.descent() + freeThrowLabelTextPaint.ascent()) / 2;
        freeThrowTextCenterY = (freeThrowTextPaint.descent() + freeThrowTextPaint.ascent()) / 2;
    }

    @Override
    protected void renderEvent(Canvas canvas) {
        // The panel is painted first so the base box drawn by super covers its rounded top edge.
        drawUnderBox(canvas);
        super.renderEvent(canvas);
    }

    @Override
    protected void renderShowingEvent(Canvas canvas, float showProgress) {
        drawUnderBox(canvas);
        super.renderShowingEvent(canvas, showProgress);
    }

    @Override
    protected void renderHidingEvent(Canvas canvas, float hideProgress) {
        drawUnderBox(canvas);
        super.renderHidingEvent(canvas, hideProgress);
    }

    @Override
    public void merge(@NonNull SREvent event) {
        // The base renderer merges every event first; only one-point score or miss events add a
        // free-throw result here.
        super.merge(event);
        if (isFreeThrowScoreChangeEvent(event)) {
            freeThrows.add(true);
            startFadeInAnimatorIfReady();
        } else if (isFreeThrowMissedEvent(event)) {
            freeThrows.add(false);
            startFadeInAnimatorIfReady();
        }
    }

    public static boolean isFreeThrowScoreChangeEvent(SREvent event) {
        // A points value of 1 is what separates a free throw from a two- or three-point field
        // goal.
        return event != null && event instanceof SREventScoreChange && ((SREventScoreChange) event).getPoints() == 1;
    }

    public static boolean isFreeThrowMissedEvent(SREvent event) {
        return event != null && event instanceof SREventScoreAttemptMissed && ((SREventScoreAttemptMissed) event).getPoints() == 1;
    }

    public void drawUnderBox(Canvas canvas) {
        // Geometry is recomputed on every frame because slideThrowsDownProgress changes during the
        // show and hide animations.
        calculateDrawDimensions();
        canvas.drawRoundRect(freeThrowsBox, getBoxRoundedCorners(), getBoxRoundedCorners(), freeThrowBoxPaint);
        drawFreeThrowProgressAt(canvas, freeThrowsProgressRect);
    }

    private void calculateDrawDimensions() {
        // With example values of height 30 and corner radius 8, the move is 26. At progress 0 the
        // top is bottom-8-26, so the panel ends exactly where the base box's rounded bottom begins
        // and stays hidden. At progress 1 the top is bottom-8, overlapping the base box by the
        // corner radius.
        float scoreBoxMove = freeThrowsHeight - getBoxRoundedCorners() / 2.0f;
        float newTop = getBox().bottom - getBoxRoundedCorners() + (slideThrowsDownProgress * scoreBoxMove - scoreBoxMove);
        freeThrowsBox.set(0, 0, getBoxWidth() - freeThrowsBoxHorizontalMargin * 2, freeThrowsHeight);
        offsetRectFtoCenterX(freeThrowsBox, getBox().centerX());
        offsetRectFtoTop(freeThrowsBox, newTop);

        // For three throws the width is the three label widths plus 3×(circle size + circle
        // margin) plus 2 inter-throw margins, matching the advances made in
        // drawFreeThrowProgressAt.
        float totalWidth = 0;
        for (int i = 0; i < awardedThrows; i++) {
            totalWidth += throwLabelWidths[i];
            totalWidth += freeThrowsProgressCircleSize + freeThrowsProgressCircleHorizontalMargin;
            if (i > 0) {
                totalWidth += freeThrowsProgressHorizontalMargin;
            }
        }
        freeThrowsProgressRect.set(0, 0, totalWidth, freeThrowsProgressCircleSize);
        // The row is shifted down by half the corner radius so it centres in the part of the panel
        // not covered by the base box.
        offsetRectFtoCenter(freeThrowsProgressRect, freeThrowsBox.centerX(), freeThrowsBox.centerY() + getBoxRoundedCorners() / 2.0f);
    }

    private void offsetRectFtoCenterX(RectF rectF, float targetCenterX) {
        rectF.offsetTo(targetCenterX - rectF.width() / 2.0f, rectF.top);
    }

    private void offsetRectFtoTop(RectF rectF, float top) {
        // The height is cached so that moving the top keeps the rectangle's size unchanged.
        float cachedHeight = rectF.height();
        rectF.top = top;
        rectF.bottom = rectF.top + cachedHeight;
    }

    private void offsetRectFtoCenter(RectF rectF, float targetCenterX, float targetCenterY) {
        rectF.offsetTo(targetCenterX - rectF.width() / 2.0f, targetCenterY - rectF.height() / 2.0f);
    }

    private void drawFreeThrowProgressAt(Canvas canvas, RectF freeThrowsProgressRect) {
        // currentOffset advances in the same order and by the same amounts that
        // calculateDrawDimensions summed, so the row fills the rect exactly.
        float currentOffset = freeThrowsProgressRect.left;
        for (int i = 0; i < awardedThrows; i++) {
            float labelTextY = freeThrowsProgressRect.centerY() - freeThrowLabelTextCenterY;
            if (i > 0) {
                currentOffset += freeThrowsProgressHorizontalMargin;
            }
            canvas.drawText(throwLabelTexts[i], currentOffset, labelTextY, freeThrowLabelTextPaint);
            currentOffset += throwLabelWidths[i] + freeThrowsProgressCircleHorizontalMargin;

            String scoreText = "?";
            int circleColor = unknownResultColor;
            float textScale = 1f;
            // Only throws with a known result at or before the reveal index show that result;
            // every later circle stays as a grey "?".
            if (freeThrows.size() > i && i <= currentlyShownFreeThrowsCount) {
                boolean scored = freeThrows.get(i);
                scoreText = scored ? "1" : "0";
                circleColor = scored ? wonColor : lostColor;

                if (i == currentlyShownFreeThrowsCount) {
                    // The circle colour blends from the unknown colour towards green or red as the
                    // reveal progresses.
                    circleColor = (Integer) argbEvaluator.evaluate(Math.min(showProgress, 1f), unknownResultColor, circleColor);
                    // In the first half the "?" shrinks from scale 1 to 0.1, and in the second
                    // half the result grows back from 0.1. For example, progress 0.25 and progress
                    // 0.75 both give a scale of 0.1+0.5×0.9=0.55.
                    if (showProgress < 0.5f) {
                        scoreText = "?";
                        textScale = floatEvaluator.evaluate(1f - showProgress * 2, 0.1f, 1f);
                    } else {
                        textScale = floatEvaluator.evaluate((showProgress - 0.5f) * 2, 0.1f, 1f);
                    }
                }
            }

            freeThrowCirclePaint.setColor(circleColor);
            canvas.drawCircle(currentOffset + freeThrowsProgressCircleSize / 2f, freeThrowsProgressRect.centerY(), freeThrowsProgressCircleSize / 2f, freeThrowCirclePaint);
            float scoreTextX = currentOffset + freeThrowsProgressCircleSize / 2f;
            float scoreTextY = freeThrowsProgressRect.centerY() - freeThrowTextCenterY;

            // Saving and restoring keeps the scale local to this one glyph, so the labels and
            // circles that follow are drawn at normal size.
            canvas.save();
            canvas.scale(textScale, textScale, scoreTextX, freeThrowsProgressRect.centerY());
            canvas.drawText(scoreText, scoreTextX, scoreTextY, freeThrowTextPaint);
            canvas.restore();
            currentOffset += freeThrowsProgressCircleSize;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A finished reveal detaches its listeners, marks the throw as shown, and immediately
        // tries to reveal the next queued result.
        if (animation != null && animation == fadeInAnimator) {
            fadeInAnimator.removeAllUpdateListeners();
            fadeInAnimator.removeAllListeners();
            fadeInAnimator = null;
            currentlyShownFreeThrowsCount++;

            startFadeInAnimatorIfReady();
        } else {
            super.onAnimationEnd(animation);
            // Other animations ending, such as the show set reaching SHOWN, may start reveals for
            // results that were merged earlier; the pause animator is excluded.
            if (animation != getPauseAnimator()) {
                startFadeInAnimatorIfReady();
            }
        }
    }

    private void startFadeInAnimatorIfReady() {
        if (getState() == EventRenderer.State.SHOWN &&
                currentlyShownFreeThrowsCount < freeThrows.size()) {

            // Listeners are removed before cancel, so the cancel's end callback does not advance
            // currentlyShownFreeThrowsCount; a merge during a reveal therefore restarts that
            // reveal from 0.
            if (fadeInAnimator != null) {
                fadeInAnimator.removeAllUpdateListeners();
                fadeInAnimator.removeAllListeners();
                fadeInAnimator.cancel();
                fadeInAnimator = null;
            }

            fadeInAnimator = createShowProgressAnimator();
            fadeInAnimator.start();
        }
    }

    private ObjectAnimator createShowProgressAnimator() {
        // The update listener on this renderer triggers the redraws; showProgress is written
        // through setShowProgress by reflection.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "showProgress", 0f, 1f);
        animator.setDuration(FADE_IN_ANIMATION_DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
        return animator;
    }

    public void setShowProgress(float showProgress) {
        this.showProgress = showProgress;
    }

    public void setSlideThrowsDownProgress(float slideThrowsDownProgress) {
        this.slideThrowsDownProgress = slideThrowsDownProgress;
    }
}
