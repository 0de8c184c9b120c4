/*
 * Extends the simple event box, drawn with its icon, with two team-coloured score boxes that
 * bounce down beneath it after it slides in and retract before it leaves. init inserts a
 * "slideDown" animator after the inherited show animations and a "slideUp" animator before the
 * hide animations. ObjectAnimator drives setSlideDown and setSlideUp, and the render methods read
 * the resulting progress fields. Score boxes are drawn only after setScore has supplied two
 * non-null strings.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.sdk.models.SREvent;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.animation.BounceInterpolator;

import java.util.List;

public class ScoreEventRenderer extends SimpleEventRenderer {

	private Paint _pScore;
	private Paint _pScoreHighlight;
	private Paint _pScoreBg;

	private int boxScoreSize;
	private float boxCenterOffset;

	/**
	 * -1 as an ARGB colour int is opaque white, and resetRendererLayout applies these values to
	 * the paints.
	 */
	private int _cScoreHighlight = -1;
	private int _cScore = -1;
	private int _cScoreBg = -1;
	private String team1Score;
	private String team2Score;
	private RectF team1ScoreBox = new RectF();
	private RectF team2ScoreBox = new RectF();
	private Rect sizeRect = new Rect();

	private float slideDownProgress;
	private float slideUpProgress;


	public ScoreEventRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
		super(pitch, event, true);
	}

	@Override
	public void init(@NonNull OnEventRendererCallback callback, boolean rtl) {
		super.init(callback, rtl);

		// ObjectAnimator finds setSlideDown and setSlideUp by these property names, so renaming
		// those setters stops the score animation.
		ObjectAnimator slideDownAnimator = ObjectAnimator.ofFloat(this, "slideDown", 0.f, 1.f);
		slideDownAnimator.setDuration(getShowAnimDuration());
		slideDownAnimator.setInterpolator(new BounceInterpolator());
		slideDownAnimator.addUpdateListener(this);
		slideDownAnimator.addListener(this);

		ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(this, "slideUp", 0.f, 1.f);
		slideUpAnimator.setDuration(getShowAnimDuration());
		slideUpAnimator.setInterpolator(new BounceInterpolator());
		slideUpAnimator.addUpdateListener(this);
		slideUpAnimator.addListener(this);

		// Running the slide-down after the inherited show animations means the scores drop only
		// once the box has arrived.
		List<Animator> showAnims = showAnimatorSet.getChildAnimations();
		showAnims.add(slideDownAnimator);
		showAnimatorSet.playSequentially(showAnims);

		// Putting the slide-up first makes the scores retract before the box leaves. The reordered
		// list is then played in a new set.
		List<Animator> hideAnims = hideAnimatorSet.getChildAnimations();
		hideAnims.add(0, slideUpAnimator);
		hideAnimatorSet = new AnimatorSet();
		hideAnimatorSet.playSequentially(hideAnims);
	}

	@Override
	public void resetRendererLayout() {
		_pScore = new Paint(Paint.ANTI_ALIAS_FLAG);
		_pScore.setTextAlign(Paint.Align.CENTER);
		_pScore.setFakeBoldText(true);
		_pScoreBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		_pScoreHighlight = new Paint(Paint.ANTI_ALIAS_FLAG);
		_pScoreHighlight.setTextAlign(Paint.Align.CENTER);
		_pScoreHighlight.setColor(_cScoreHighlight);
		_pScoreBg.setColor(_cScoreBg);
		_pScore.setColor(_cScore);
		super.resetRendererLayout();
	}

	@Override
	protected void prepare(@NonNull Context context) {
		super.prepare(context);
		// Each score box is 30 relative dp wide and sits 5 relative dp from the box centre, which
		// leaves a 10 dp gap between the two boxes.
		boxScoreSize = getRelativeDpInPx(30);
		boxCenterOffset = getRelativeDpInPx(5);
		_pScore.setTextSize(getPitch().getTextSizes().largeTextSize);
		_pScoreHighlight.setTextSize(getPitch().getTextSizes().largeTextSize);
		if (getPitch().getCustomTypeface() != null) {
			_pScore.setTypeface(getPitch().getCustomTypeface());
			_pScoreHighlight.setTypeface(getPitch().getCustomTypeface());
		}
	}

	@Override
	protected void renderEvent(Canvas canvas) {
		drawScoreBoxes(canvas, slideDownProgress);
		super.renderEvent(canvas);
	}

	@Override
	protected void renderShowingEvent(Canvas canvas, float progress) {
		// slideDownProgress is 0 until the slide-down first runs, so no score box shows while the
		// box is still sliding in.
		if (slideDownProgress > 0) {
			drawScoreBoxes(canvas, slideDownProgress);
		}
		super.renderShowingEvent(canvas, progress);
	}

	@Override
	protected void renderHidingEvent(Canvas canvas, float progress) {
		// Passing 1 - slideUpProgress shrinks the boxes back to zero height as the slide-up runs.
		drawScoreBoxes(canvas, 1.f - slideUpProgress);
		super.renderHidingEvent(canvas, progress);
	}

	private void drawScoreBoxes(Canvas canvas, float progress) {
		if (team1Score != null && team2Score != null) {
			// Draw score boxes below the box
			// Draw team color 1 square
			_pScore.getTextBounds(team1Score, 0, team1Score.length(), sizeRect);
			// The boxes start one padding above the box bottom, tucked under it. They grow
			// downwards to the text height plus four paddings, times progress.
			float boxHeight = sizeRect.height() + getBoxPadding() * 4f;
			float boxX;
			float boxY = getBox().bottom - getBoxPadding() * 2f / 2;
			// Check if it's RTL or LTR
			if (isRTL()) {
				boxX = getBox().centerX() + boxCenterOffset;
			} else {
				boxX = getBox().centerX() - boxScoreSize - boxCenterOffset;
			}
			// In LTR, team 1 sits left of centre and team 2 right of it, and RTL swaps them. With
			// a centre of 200, LTR puts team 1 at 165 to 195 and team 2 at 205 to 235.
			float boxX2;
			if (!isRTL()) {
				boxX2 = getBox().centerX() + boxCenterOffset;
			} else {
				boxX2 = getBox().centerX() - boxScoreSize - boxCenterOffset;
			}

			team1ScoreBox.set(boxX, boxY, boxX + boxScoreSize, boxY + (boxHeight * progress));
			team2ScoreBox.set(boxX2, boxY, boxX2 + boxScoreSize, boxY + (boxHeight * progress));

			// Squaring progress keeps the text faint until the box is mostly open. For example,
			// 0.5 gives alpha 63.
			_pScore.setAlpha((int) (255f * progress * progress));
			canvas.drawRoundRect(team1ScoreBox, getBoxRoundedCorners(), getBoxRoundedCorners(), getPitch().getTeam1Paint());
			// Subtracting half of descent plus ascent moves the baseline so the glyphs centre
			// vertically in the box.
			canvas.drawText(
					team1Score,
					team1ScoreBox.centerX(),
					team1ScoreBox.centerY() - (_pScore.descent() + _pScore.ascent()) / 2.0f,
					_pScore);
			canvas.drawRoundRect(team2ScoreBox, getBoxRoundedCorners(), getBoxRoundedCorners(), getPitch().getTeam2Paint());
			canvas.drawText(
					team2Score,
					team2ScoreBox.centerX(),
					team2ScoreBox.centerY() - (_pScoreHighlight.descent() + _pScoreHighlight.ascent()) / 2.0f,
					_pScore);
		}
	}

	/**
	 * A null for either score suppresses both score boxes.
	 */
	public void setScore(String team1Score, String team2Score) {
		this.team1Score = team1Score;
		this.team2Score = team2Score;
	}

	public void setSlideDown(float progress) {
		slideDownProgress = progress;
	}

	public void setSlideUp(float progress) {
		slideUpProgress = progress;
	}
}
