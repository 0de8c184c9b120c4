/*
 * Draws three vertical vote bars (home on the left, draw in the centre, away on the right) whose
 * heights are proportional to each option's share of the votes, with a heading above and team
 * names and vote counts below. setData stores the counts, builds the percentage and count strings
 * and calls calculateDimensions, which lays out the bar rectangles. onDraw draws nothing until
 * setTeams has run. A single progress value from 0 to 1, driven by the animator or set directly by
 * showVotes and setVoteCast, blends the empty-marker state into the filled-bar state.
 * getTouchedRect maps a touch to a prediction using the full-height bar areas.
 */
package ag.sportradar.android.livescore.views;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.sdk.enums.virtualstadium.SRConstPrediction;
import ag.sportradar.sdk.models.SRTeamBase;

import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;

/**
 * A VirtualStadium custom view.
 * Three bars (home, draw, away) with the team names below them. Their heights represent the share of votes.
 *
 */
public class VoteBars extends SRView
{
	/**
	 * An abstraction which helps animating the progress of the vote bar.
	 */
	private static final Property<VoteBars, Float> VOTE_BAR_PROPERTY = new Property<VoteBars, Float>(Float.class, "VOTE_BAR_PROPERTY")
	{
		@Override
		public Float get(VoteBars object)
		{
			return object.voteBarProgress;
		}

		// Invalidating on every set makes each animator frame trigger a redraw with the new
		// progress.
		@Override
		public void set(VoteBars object, Float value)
		{
			object.voteBarProgress = value;
			object.invalidate();
		}
	};

	/**
	 * Blend factor from 0 (only markers, outlines and logos) to 1 (full bars, counts and
	 * percentages); onDraw interpolates every moving position and alpha with it.
	 */
	private float voteBarProgress         = 0.0f;
	/**
	 * When true, onDraw draws the proportional bars, counts and percentages.
	 */
	private boolean voteCast              = false;
	/**
	 * Set by setTeams; until then onDraw returns at once, so the rectangles are never read before
	 * they exist.
	 */
	private boolean teamsSetupDone        = false;
	/**
	 * Remembers the last showVotes choice, so onDraw keeps drawing the fading markers while an
	 * animated reveal runs.
	 */
	private boolean animate               = false;
	/**
	 * Linear interpolation, start + fraction * (end - start), shared by every animated coordinate
	 * in onDraw.
	 */
	private final FloatEvaluator evaluator = new FloatEvaluator();


	/**
	 * Tests the draw, home and away areas in that order against the full bar height, so a short
	 * bar still counts as a hit anywhere above it; returns null outside all three or before
	 * calculateDimensions has built the rectangles.
	 */
	public SRConstPrediction getTouchedRect(MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		if (drawRect != null && drawRectFull.contains(x,y)) return SRConstPrediction.DRAW;
		if (homeRect != null && homeRectFull.contains(x,y)) return SRConstPrediction.HOME;
		if (awayRect != null && awayRectFull.contains(x,y)) return SRConstPrediction.AWAY;
		return null;
	}


	/**
	 * Reads the three bar colours before init, because init copies them into its paints; the field
	 * initializers such as textColor have already run once super returns.
	 */
	public VoteBars(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.SRView, defStyle, 0);

		// Each colour falls back to an app colour resource when the XML attribute is absent;
		// recycle runs in finally even if a lookup throws.
		try {
			drawColor = a.getColor(R.styleable.SRView_drawColor, ContextCompat.getColor(context, R.color.app_secondary));
			homeColor = a.getColor(R.styleable.SRView_homeColor, ContextCompat.getColor(context, R.color.app_home));
			awayColor = a.getColor(R.styleable.SRView_awayColor, ContextCompat.getColor(context, R.color.app_away));
		} finally {
			a.recycle();
		}

		// In the layout editor preview init is skipped, so no paints or animator exist there.
		if (!isInEditMode())
		{
			init();
		}
	}

	/**
	 * A cast vote with no animated reveal pending jumps straight to the final state; if
	 * showVotes(true) was used, the animator is left to drive the progress.
	 */
	public void setVoteCast(boolean voteCast)
	{
		this.voteCast = voteCast;
		if (voteCast && !animate) {
			voteBarProgress = 1.0f;
		}
	}

	/**
	 * Animation object which animates the votes.
	 */
	private AnimatorSet animatorSet;

	public VoteBars(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Defaults are 100dp wide and 180dp tall, converted to pixels with the current resources.
	 */
	@Override
	protected int getDesiredHeight()
	{
		return desiredHeight;
	}

	@Override
	protected int getDesiredWidth()
	{
		return desiredWidth;
	}

	/**
	 * Center coordinate used to center all texts and number of votes indicators arround it.
	 */
	private int center;

	// Bitmaps
	private Bitmap logoBitmapHome, logoBitmapDraw, logoBitmapAway;


	// dimensions and coordinates of the shapes
	private Rect homeLogoRect;
	private Rect awayLogoRect;
	private Rect drawLogoRect;
	/**
	 * Bar rectangles whose top reflects the vote share; the bottom is always barsBottom.
	 */
	private Rect homeRect;
	private Rect awayRect;
	private Rect drawRect;
	// these are the full outer rectangles
	private Rect homeRectFull;
	/**
	 * Same columns but spanning from barsTop to barsBottom, used for hit testing and unaffected by
	 * the vote share.
	 */
	private Rect awayRectFull;
	private Rect drawRectFull;

	// information about the votes
	private int drawCount                 = 0;
	private int homeCount                 = 0;
	private int awayCount                 = 0;
	/**
	 * Sum of the three counts; zero until setData is called.
	 */
	private int totalCount                = 0;

	// top and bottom of the votes bars
	private int barsBottom                = 0;
	/**
	 * Both set in calculateDimensions; their distance is the height a bar reaches at a 100% share.
	 */
	private int barsTop                   = 0;

	// placeholders for texts
	private String drawPercentage         = "";
	private String homePercentage         = "";
	private String awayPercentage         = "";
	private String drawCountText          = "0";
	private String homeCountText          = "0";
	private String awayCountText          = "0";
	private String homeTeamName           = "";
	private String awayTeamName           = "";
	private String drawName               = getResources().getString(R.string.score_result_draw);
	private String votesText              = getResources().getString(R.string.general_votes);
	private String whoWillWinText         = getResources().getString(R.string.general_whowillwin);
	// offsets for each bar percentage
	private int drawPercentageOffset      = 0;
	/**
	 * Baseline offset of each percentage from its bar top: positive puts the text inside the bar,
	 * negative puts it above.
	 */
	private int homePercentageOffset      = 0;
	private int awayPercentageOffset      = 0;

	// Default text colors
	protected int textColor               = ContextCompat.getColor(getContext(),R.color.app_primary);
	/**
	 * Percentage and count text colours are not set from XML, unlike the bar colours.
	 */
	protected int valueColor              = ContextCompat.getColor(getContext(),R.color.app_primary);
	protected int whiteTextColor          = ContextCompat.getColor(getContext(),R.color.app_bg);

	// bounding rectangles for texts
	private Rect whoWillWinTextRect = new Rect();
	private Rect teamNameRect = new Rect();
	private Rect voteCountsRect = new Rect();
	private Rect percentageRect = new Rect();

	// Default dimensions
	protected int desiredWidth            = Utils.convertDpToPixels(100, getResources());
	protected int desiredHeight           = Utils.convertDpToPixels(180, getResources());
	protected int margin                  = Utils.convertDpToPixels(17, getResources());
	protected int verticalMargin          = Utils.convertDpToPixels(7, getResources());
	protected int verticalMarginLarge     = Utils.convertDpToPixels(12, getResources());
	protected int barWidth                = Utils.convertDpToPixels(80, getResources());

	// Default colors - customizable with xml
	protected int drawColor;
	protected int homeColor;
	protected int awayColor;

	protected Paint drawPaint;
	protected Paint fadeOutPaintDraw;
	protected Paint homePaint;
	protected Paint awayPaint;

	protected Paint whiteTextPaint;
	protected Paint textPaint;
	protected Paint fadeOutPaint;
	protected Paint fadeInPaint;
	protected TextPaint valuePaint;

	protected Paint homePercentagePaint;
	protected Paint awayPercentagePaint;
	protected Paint drawPercentagePaint;


	/**
	 * Lays out the bars from the view's current width and height and the current texts, so it must
	 * be rerun after setData or a size change to stay consistent.
	 */
	@Override
	protected void calculateDimensions()
	{
		center = getWidth() / 2;

		textPaint.getTextBounds(whoWillWinText, 0, whoWillWinText.length(), whoWillWinTextRect);
		textPaint.getTextBounds(drawPercentage, 0, drawPercentage.length(), percentageRect);
		fadeInPaint.getTextBounds(drawCountText, 0, drawCountText.length(), voteCountsRect);
		// teamNameRect is loaded from here        
		textPaint.getTextBounds(drawName, 0, drawName.length(), teamNameRect);

		// Reserves room under the bars for one team-name line and one count line plus two margins;
		// the count baseline drawn in onDraw lands exactly at the view's bottom edge.
		barsBottom = getHeight() - teamNameRect.height() - voteCountsRect.height() - verticalMargin - verticalMargin;
		barsTop = verticalMargin + whoWillWinTextRect.height() + verticalMarginLarge;

		// Each top is barsBottom minus the share of the span; with barsTop 40, barsBottom 140 and
		// 1 of 4 votes, drawTop is 140 - 25 = 115. With no votes at all the division gives NaN,
		// which casts to 0, so every bar has zero height.
		int drawTop = barsBottom - (int)((barsBottom-barsTop) * ((float) drawCount / totalCount));
		int homeTop = barsBottom - (int)((barsBottom-barsTop) * ((float) homeCount / totalCount));
		int awayTop = barsBottom - (int)((barsBottom-barsTop) * ((float) awayCount / totalCount));

		// percentage text inside the bar in white, or above the bar if it doesn't fit
		drawPercentageOffset = percentageRect.height() + verticalMargin;
		drawPercentagePaint  = whiteTextPaint;
		// The text needs its own height plus two margins inside the bar; with a 10 px text height
		// and 7 px margin a 24 px bar is enough but 20 px is not, and the text moves 7 px above
		// the bar in the normal text paint.
		if (drawPercentageOffset + verticalMargin > barsBottom - drawTop) { 
			drawPercentageOffset = -verticalMargin;
			drawPercentagePaint  = textPaint;
		}

		// percentage text inside the bar in white, or above the bar if it doesn't fit
		homePercentageOffset = percentageRect.height() + verticalMargin;
		homePercentagePaint  = whiteTextPaint;
		if (homePercentageOffset + verticalMargin > barsBottom - homeTop) { 
			homePercentageOffset = -verticalMargin;
			homePercentagePaint  = textPaint;
		}

		// percentage text inside the bar in white, or above the bar if it doesn't fit
		awayPercentageOffset = percentageRect.height() + verticalMargin;
		awayPercentagePaint  = whiteTextPaint;
		if (awayPercentageOffset + verticalMargin > barsBottom - awayTop) { 
			awayPercentageOffset = -verticalMargin;
			awayPercentagePaint  = textPaint;
		}

		// Draw is centred, home and away sit one margin away on each side; with width 300,
		// barWidth 80 and margin 17 the columns are 13–93, 110–190 and 207–287.
		drawRect = new Rect(center - barWidth / 2,                             
		                    drawTop, 
		                    center + barWidth / 2,                             
		                    barsBottom);

		homeRect = new Rect(center - barWidth / 2 - margin - barWidth,        
		                    homeTop, 
		                    center - barWidth / 2 - margin,                   
		                    barsBottom);

		awayRect = new Rect(center + barWidth / 2 + margin,                   
		                    awayTop, 
		                    center + barWidth / 2 + margin + barWidth,        
		                    barsBottom);

		// Built after the bars, using only their horizontal edges.
		drawRectFull = new Rect(drawRect.left, barsTop, drawRect.right, barsBottom);
		homeRectFull = new Rect(homeRect.left, barsTop, homeRect.right, barsBottom);
		awayRectFull = new Rect(awayRect.left, barsTop, awayRect.right, barsBottom);
	}

	/**
	 * Initializes the paints and the animation.
	 */
	private void init()
	{
		setDrawingCacheEnabled(true);

		// Bar paints take the colours resolved in the constructor.
		drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setColor(drawColor);

		fadeOutPaintDraw = new Paint(Paint.ANTI_ALIAS_FLAG);
		fadeOutPaintDraw.setStyle(Paint.Style.FILL);
		fadeOutPaintDraw.setColor(drawColor);

		homePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		homePaint.setStyle(Paint.Style.FILL);
		homePaint.setColor(homeColor);

		awayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		awayPaint.setStyle(Paint.Style.FILL);
		awayPaint.setColor(awayColor);

		// Text paint
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(FontManager.getFont(getContext(), FontManager.Font.RegularFont));
		textPaint.setTextSize(Utils.convertSpToPixels(11, getResources()));

		// White text paint
		whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteTextPaint.setColor(whiteTextColor);
		whiteTextPaint.setTextAlign(Paint.Align.CENTER);
		whiteTextPaint.setTypeface(FontManager.getFont(getContext(), FontManager.Font.RegularFont));
		whiteTextPaint.setTextSize(Utils.convertSpToPixels(11, getResources()));

		// Fade out paint
		fadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fadeOutPaint.setColor(textColor);
		// Stroke style makes this paint draw the marker outlines only; its alpha also fades the
		// logos.
		fadeOutPaint.setStyle(Paint.Style.STROKE);

		// Fade in text paint
		fadeInPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		fadeInPaint.setColor(textColor);
		fadeInPaint.setTextAlign(Paint.Align.CENTER);
		fadeInPaint.setTypeface(FontManager.getFont(getContext(), FontManager.Font.RegularFont));
		fadeInPaint.setTextSize(Utils.convertSpToPixels(9, getResources()));

		// Value paint
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(valueColor);
		valuePaint.setTextAlign(Paint.Align.LEFT);
		valuePaint.setTypeface(FontManager.getFont(getContext(), FontManager.Font.MediumFont));
		valuePaint.setTextSize(Utils.convertSpToPixels(14, getResources()));

		// Animation
		final ObjectAnimator voteBarAnimator = ObjectAnimator.ofFloat(this, VOTE_BAR_PROPERTY, 0, 1);
		// Animates the progress from 0 to 1 over 750 ms through the property above, with a 100 ms
		// start delay.
		voteBarAnimator.setDuration(750);
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(voteBarAnimator);
		animatorSet.setStartDelay(100);
	}

	/**
	 * Set abbreviation names for the view
	 * @param home home team
	 * @param away away team
	 */
	public void setTeams(final SRTeamBase home, final SRTeamBase away, final SRLivescoreSettings sportSettings) {
		// Both teams must be non-null; their abbreviations are upper-cased for display and drawing
		// is enabled from now on.
		homeTeamName = home.getAbbr().toUpperCase();
		awayTeamName = away.getAbbr().toUpperCase();
		teamsSetupDone = true;
	}

	/**
	 * Converts a Drawble to a Bitmap.
	 * @param drawable the drawable
	 * @param widthPixels width in pixels
	 * @param heightPixels height in pixels
	 *
	 * @return The bitmap
	 */
	private Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels)
	{
		// Draws the drawable scaled to fill a new bitmap of exactly the requested size; the
		// drawable's bounds are left changed.
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas        = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);

		return mutableBitmap;
	}

	/**
	 * Sets the vote data and calculates dimensions and percentages
	 *
	 * @param drawCount A number of votes which vote for a draw option.
	 * @param homeCount A number of votes which vote for a home team win option.
	 * @param awayCount A number of votes which vote for a away team win option.
	 */
	public void setData(int drawCount, int homeCount, int awayCount)
	{
		// Count labels are the number, a space and the localised votes word.
		this.drawCountText = drawCount + " " + votesText;
		this.homeCountText = homeCount + " " + votesText;
		this.awayCountText = awayCount + " " + votesText;

		this.drawCount = drawCount;
		this.homeCount = homeCount;
		this.awayCount = awayCount;
		// Stored so calculateDimensions can turn each count into a share of the bar span.
		this.totalCount = drawCount + homeCount + awayCount;

		// Math.max keeps the divisor at least 1, so zero votes show "0%"; rounding can make the
		// three not sum to 100, for example 1/1/1 gives "33%" each.
		drawPercentage = String.format("%.0f%%", ((float) drawCount / Math.max(totalCount, 1)) * 100.0f);
		homePercentage = String.format("%.0f%%", ((float) homeCount / Math.max(totalCount, 1)) * 100.0f);
		awayPercentage = String.format("%.0f%%", ((float) awayCount / Math.max(totalCount, 1)) * 100.0f);

		// Layout is rebuilt at once so bar heights and text placement match the new counts.
		calculateDimensions();
	}

	/**
	 * Start the animation and change partial bars to full bars.
	 */
	public void showVotes(boolean animate)
	{
		// Animated reveal restarts from 0; otherwise the view jumps to the final state.
		this.animate = animate;
		if (animate) {
			// Cancelling first lets a repeated call restart cleanly instead of overlapping the
			// running reveal.
			if (animatorSet.isRunning()) {
				animatorSet.cancel();
			}
			// Resetting before start makes the frames during the start delay show the marker
			// state, not the old progress.
			voteBarProgress = 0.0f;
			animatorSet.start();
		} else {
			// No animator runs in this branch, so invalidate is needed to redraw with the final
			// state.
			voteBarProgress = 1.0f;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Nothing, not even the heading, is drawn before setTeams.
		if (!teamsSetupDone) return;

		// draw WHO WILL WIN text
		canvas.drawText(whoWillWinText, center, barsTop - verticalMarginLarge, textPaint);
		int homeLogoHeight = logoBitmapHome != null ? logoBitmapHome.getHeight() : 0;
		// Team names slide from just below the centred logo (progress 0) down to their row under
		// the bars (progress 1); a missing home logo counts as zero height.
		float teamNameHeight = evaluator.evaluate(voteBarProgress, (barsTop+(barsBottom-barsTop)/2+homeLogoHeight/2+verticalMargin+teamNameRect.height() - margin), (barsBottom+teamNameRect.height() + verticalMargin));

		// draw abbreviations
		canvas.drawText(homeTeamName,  homeRect.left + barWidth / 2, teamNameHeight, textPaint);
		canvas.drawText(awayTeamName,  awayRect.left + barWidth / 2, teamNameHeight, textPaint);
		canvas.drawText(drawName,  drawRect.left + barWidth / 2, teamNameHeight, textPaint);


		// draw the bars line
		canvas.drawLine(0, barsBottom, canvas.getWidth(), barsBottom, textPaint);

		// if animating to change textPaint fade out / fade in
		fadeOutPaint.setAlpha((int)((1.0f - voteBarProgress) * 255));
		// Marker outlines and logos fade out as the counts fade in; at progress 0.5 both alphas
		// are 127.
		fadeOutPaintDraw.setAlpha((int)((1.0f - voteBarProgress) * 255));
		fadeInPaint.setAlpha((int)(voteBarProgress *255));

		// if user voted in the past or in this session
		if (voteCast)
		{
			// draw the draw bar rectangle
			canvas.drawRect(drawRect.left,  evaluator.evaluate(voteBarProgress, drawRect.bottom, drawRect.top).floatValue(),  drawRect.right,  barsBottom, drawPaint);
			// draw the home bar rectangle
			canvas.drawRect(homeRect.left,  evaluator.evaluate(voteBarProgress, homeRect.bottom, homeRect.top).floatValue(),  homeRect.right,  barsBottom, homePaint);
			// draw the away bar rectangle
			canvas.drawRect(awayRect.left,  evaluator.evaluate(voteBarProgress, awayRect.bottom, awayRect.top).floatValue(),  awayRect.right,  barsBottom, awayPaint);

			// draw votes count
			canvas.drawText(homeCountText, homeRect.left + barWidth / 2, barsBottom + teamNameRect.height() + verticalMargin + voteCountsRect.height() + verticalMargin, fadeInPaint);
			// Count baseline equals barsBottom plus the space reserved in calculateDimensions,
			// that is the view's height.
			canvas.drawText(awayCountText, awayRect.left + barWidth / 2, barsBottom + teamNameRect.height() + verticalMargin + voteCountsRect.height() + verticalMargin, fadeInPaint);
			canvas.drawText(drawCountText, drawRect.left + barWidth / 2, barsBottom + teamNameRect.height() + verticalMargin + voteCountsRect.height() + verticalMargin, fadeInPaint);

			// draw percentages
			canvas.drawText(drawPercentage, drawRect.left + barWidth / 2, evaluator.evaluate(voteBarProgress, drawRect.bottom, drawRect.top).floatValue() + drawPercentageOffset, drawPercentagePaint);
			// Percentages ride on the growing bar top, so they move with it during the reveal.
			canvas.drawText(homePercentage, homeRect.left + barWidth / 2, evaluator.evaluate(voteBarProgress, homeRect.bottom, homeRect.top).floatValue() + homePercentageOffset, homePercentagePaint);
			canvas.drawText(awayPercentage, awayRect.left + barWidth / 2, evaluator.evaluate(voteBarProgress, awayRect.bottom, awayRect.top).floatValue() + awayPercentageOffset, awayPercentagePaint);
		}

		// if user not voted yet, show markers
		if (!voteCast || (voteCast && animate)) {
			// draw voting markers
			float markerHeightInterpolated = evaluator.evaluate(voteBarProgress, barsBottom - verticalMarginLarge, barsBottom);

			// Markers start as a solid strip verticalMarginLarge tall at the bottom of each column
			// and shrink to nothing as progress reaches 1; during an animated reveal they are
			// drawn together with the growing bars.
			canvas.drawRect(drawRect.left,                                  markerHeightInterpolated,
			                drawRect.right,                                 barsBottom, drawPaint);

			canvas.drawRect(homeRect.left,                                  markerHeightInterpolated,
			                homeRect.right,                                 barsBottom, homePaint);

			canvas.drawRect(awayRect.left,                                  markerHeightInterpolated,
			                awayRect.right,                                 barsBottom, awayPaint);

			// draw markers outlines
			canvas.drawRect(drawRect.left,                                    barsTop,
			                drawRect.right,                                   barsBottom, fadeOutPaint);
			// Outlines cover each column's full height and disappear as fadeOutPaint's alpha drops
			// to 0.
			canvas.drawRect(homeRect.left,                                    barsTop,
			                homeRect.right,                                   barsBottom, fadeOutPaint);
			canvas.drawRect(awayRect.left,                                    barsTop,
			                awayRect.right,                                   barsBottom, fadeOutPaint);


			// draw team logos
			if (logoBitmapHome != null && logoBitmapAway != null) {
				// Logos are drawn only when both home and away bitmaps exist, centred in their
				// columns and raised by one margin.
				canvas.drawBitmap(logoBitmapHome,
								  homeRect.left + (homeRect.right-homeRect.left)/2 - logoBitmapHome.getWidth()/2, 
								  barsTop+(barsBottom-barsTop)/2-logoBitmapHome.getHeight()/2 - margin,
								  fadeOutPaint);
				canvas.drawBitmap(logoBitmapAway,
				                  awayRect.left + (awayRect.right-awayRect.left)/2 - logoBitmapAway.getWidth()/2, 
				                  barsTop+(barsBottom-barsTop)/2-logoBitmapAway.getHeight()/2 - margin,
				                  fadeOutPaint);
				// Draw column gets a circle instead of a logo, sized to half the home logo's width
				// and fading with its own copy of the draw colour.
				canvas.drawCircle(drawRect.left + (drawRect.right-drawRect.left)/2, 
								  barsTop+(barsBottom-barsTop)/2 - margin, 
								  logoBitmapHome.getWidth()/2,
								  fadeOutPaintDraw);
			}
		}
	}
}
