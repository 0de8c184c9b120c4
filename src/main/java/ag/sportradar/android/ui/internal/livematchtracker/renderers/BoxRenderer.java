package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.sdk.models.SREvent;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;

/**
 * Draws a rounded info box that slides in from the top or bottom edge of the pitch, with a
 * team-coloured strip on its outer edge. It can also draw a gradient arrow whose tip sits at
 * areaArrowStartPercent of the playable width and bounces sideways.
 */
public abstract class BoxRenderer extends EventRenderer {

    protected static final float GRADIENT_DARKER_ALPHA = 0.5f;
    protected static final float GRADIENT_LIGHTER_ALPHA = 0.3f;

    private float titleY;
    private float subtitleY = 0f;

    protected int boxPadding;
    protected int boxRoundedCorners;
    protected int boxWidth;
    protected int boxHeight;

    private EventRenderer.TeamType teamType = EventRenderer.TeamType.NONE;

    protected int areaArrowStartPercent = 50;
    private boolean showAreaArrow = true;
    private boolean isPositionOnTop;

    /**
     * The height of the title text
     */
    protected int _hTitle;

    /**
     * The height of the subtitle text
     */
    protected int _hSubtitle;

    /**
     * The paint used to draw user specified neutral box color
     */
    protected Paint _pBox;

    /**
     * The color of the box
     */
    protected int _cBox = Color.argb(180, 255, 255, 255);

    /**
     * The neutral color
     */
    protected int _cNeutral = Color.GRAY;

    /**
     * Paint used to draw team specific color
     */
    protected Paint _pTeam;

    /**
     * Paint used to draw title text color
     */
    protected Paint _pTitle;

    /**
     * Paint used to draw to draw subtitle text color
     */
    protected Paint _pSubtitle;

    /**
     * Subtitle text color
     */
    protected int _cSubtitle = Color.DKGRAY;

    /**
     * Semi transparent (depending on the specified alpha) version of the team colors
     */
    protected Paint _pHomeLighterAlpha, _pAwayLighterAlpha, _pHomeDarkerAlpha, _pAwayDarkerAlpha;

    /**
     * Paint used to draw the gradient of the pitch area arrow
     */
    protected Paint _pGradient;

    /**
     * Built once in prepare. There is one gradient per direction and strength, and drawAreaArrow
     * picks one of them each frame.
     */
    protected LinearGradient _gLeftRightDarker, _gRightLeftDarker, _gLeftRightLighter, _gRightLeftLighter;

    /**
     * The size of the pitch area animation arrow
     */
    protected int areaArrowSize;

    /**
     * The length of the bounce in pixels
     */
    protected int areaArrowBounceLength;

    /**
     * The animator used to animate the pitch area arrow
     */
    protected ObjectAnimator areaArrowBounceAnimator;

    /**
     * Box to be drawn on canvas
     */
    protected RectF box = new RectF();
    /**
     * Scratch rect reused for every text measurement in prepare.
     */
    protected Rect sizeRect = new Rect();

    /**
     * The main title text
     */
    private String title;

    /**
     * The subtitle text
     */
    private String subtitle;

    /**
     * The path drawn on the pitch
     */
    protected Path path = new Path();

    /**
     * Clip path
     */
    private Path pClip = new Path();

    /**
     * Rect where the arrow will go
     */
    private RectF clippedArrow = new RectF();

    /**
     * Should we use lighter gradients
     */
    private boolean useLightGradients = false;

    /**
     * Position of the pitch area bounce arrow
     */
    protected float areaArrowBounceProgress = 0;

    /**
     * Constructor for box renderer
     *
     * @param pitch the pitch on which this is rendered
     * @param event event triggering this
     */
    public BoxRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
        super(pitch, event);
    }

    /**
     * Converts the stage relative positions to match all draw positions.
     * @param progress The progress
     * @param horizontal If true we are doing x percent of the horizontal axis. If false we calculate the percent of the vertical axis.
     * @return The x or y as measured at the pitch position taken into consideration the pitch offets
     */
    protected float convertToPitchCoordinates(float progress, boolean horizontal) {
        // The horizontal position is mirrored in RTL, so 0.25 maps to 0.75. For example,
        // pitchWidth 1000, offsets left 20 and right 30, progress 0.5 gives 20 + 950 * 0.5 = 495.
        Rect offsets = getPitch().getPitchOffset();
        float coordinate;
        if (horizontal) {
            if (isRTL()) {
                progress = 1 - progress;
            }
            coordinate = offsets.left + (pitchWidth - offsets.left - offsets.right) * progress;
        } else {
            // The vertical position is measured from the top offset and is never mirrored.
            coordinate = offsets.top + (pitchHeight - offsets.top - offsets.bottom) * progress;
        }
        return coordinate;
    }

    /**
     * Calculates dimensions used to draw the box to the correct places, together with the
     * vertical positions of the title and subtitle text within this box.
     *
     * @param progress the progress directly from the EventRenderer according to which we
     *                 know where to draw the display box in relation to text
     */
    private void calculateDrawDimensions(float progress) {
        // The box is at least half the pitch width plus padding on each side, e.g. pitchWidth 800
        // and padding 10 give 420. boxWidth only ever grows.
        int minWidth = (int) (pitchWidth / 2 + boxPadding * 2);
        if (boxWidth < minWidth) {
            boxWidth = minWidth;
        }
        box.set(0, 0, boxWidth, boxHeight);
        float top;
        if(isPositionOnTop) {
            // At progress 0 the box sits fully outside the pitch: top = -height on top, or top =
            // pitchHeight at the bottom. At progress 1 it is flush with that edge.
            top = 0 - box.height() * (1f - progress);
        }
        else {
            top = pitchHeight - box.height() + box.height() * (1f - progress);
        }
        float left = pitchWidth / 2.0f - box.width() / 2.0f;
        box.offsetTo(left, top);

        // On top, the centre moves down by the accent strip height, because the strip occupies the
        // box's upper edge.
        float centerY = box.top + boxPadding + (boxHeight - boxPadding * 2) / 2;
        if(isPositionOnTop) {
            centerY += boxRoundedCorners;
        }
        // (descent + ascent) / 2 is the baseline-to-middle offset, which is negative. Subtracting
        // it centres the glyphs on centerY.
        int titleOffset = (int) ((_pTitle.descent() + _pTitle.ascent()) / 2); // Baseline fix
        int subtitleOffset = (int) ((_pSubtitle.descent() + _pSubtitle.ascent()) / 2); // Baseline fix

        //need to shift text up or down depending on whether subtitle is present
        if (subtitle == null || subtitle.equals("")) {
            titleY = centerY - titleOffset;
        } else {
            // Title above and subtitle below the centre, separated by one boxPadding.
            titleY = centerY - boxPadding / 2 - _hTitle / 2 - titleOffset;
            subtitleY = centerY + boxPadding / 2 + _hSubtitle / 2 - subtitleOffset;
        }
    }

    /**
     * Set the title text. It is stored in upper case; null is stored as an empty string.
     *
     * @param title the text to draw as title
     */
    public void setTitle(String title) {
        // Once this has been called, drawText never receives a null title.
        this.title = (title == null) ? "" : title.toUpperCase();
    }

    /**
     * Stored as given. Null or empty centres the title alone, and null also skips drawing the
     * subtitle.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Sets the team type (home, away or none).
     * Will take the color from setting. If NONE neutral color is used.
     *
     * @param teamType the team type (home, away, none).
     */
    public void setTeamType(EventRenderer.TeamType teamType) {
        this.teamType = teamType;
    }

    /**
     * Set whether or not the box should be drawn on top or on the bottom of the pitch
     * @param isPositionOnTop True to draw the box in the top; false to draw the box in the bottom
     */
    public void setPositionOnTop(boolean isPositionOnTop){
        this.isPositionOnTop = isPositionOnTop;
    }

    /**
     * Set whether to show the pitch area arrow
     *
     * @param show if true arrow will be drawn
     */
    public void setShowAreaArrow(boolean show) {
        showAreaArrow = show;
    }

    /**
     * Set where exactly, in percentage, should the area arrow start
     *
     * @param position where the arrow should start
     */
    public void setAreaArrowStartPercent(int position) {
        // Percent from 0 to 100 of the playable width, measured from the left and mirrored in RTL.
        areaArrowStartPercent = position;
    }

    /**
     * Set whether to use light or dark gradients
     *
     * @param useLightGradients whether to use light or dark gradients
     */
    public void setUseLightGradients(boolean useLightGradients) {
        this.useLightGradients = useLightGradients;
    }

    /**
     * Returns the team type used for this renderer
     *
     * @return the team type used
     */
    public EventRenderer.TeamType getTeamType() {
        return this.teamType;
    }

    /**
     * Init with the given callback
     *
     * @param rendererCallback the callback
     * @param isRTL            whether the layout is right to left
     */
    @Override
    public void init(@NonNull OnEventRendererCallback rendererCallback, boolean isRTL) {
        super.init(rendererCallback, isRTL);
        // The property name must match setAreaBounceProgress. The animator runs -1 to 1 and back
        // to -1 every 1500 ms, without end, so the tip moves by up to ±areaArrowBounceLength.
        areaArrowBounceAnimator = ObjectAnimator.ofFloat(this, "areaBounceProgress", -1f, 1f, -1f);
        areaArrowBounceAnimator.setDuration(1500);
        areaArrowBounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        areaArrowBounceAnimator.setInterpolator(new LinearInterpolator());
        areaArrowBounceAnimator.addUpdateListener(this);
        areaArrowBounceAnimator.addListener(this);
    }

    /**
     * Reset internal layout and drawing components.
     */
    @Override
    public void resetRendererLayout() {
        // prepare dereferences these paints, so they must exist before it runs.
        _pBox = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pBox.setColor(_cBox);

        _pTeam = new Paint(Paint.ANTI_ALIAS_FLAG);

        _pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pTitle.setTextAlign(Paint.Align.CENTER);

        _pSubtitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pSubtitle.setTextAlign(Paint.Align.CENTER);
        _pSubtitle.setColor(_cSubtitle);

        // Team 1 is home and team 2 is away. Alpha 0.3 gives 76 and 0.5 gives 127.
        _pHomeLighterAlpha = paintWithAlpha(getPitch().getTeam1Paint().getColor(), GRADIENT_LIGHTER_ALPHA);
        _pAwayLighterAlpha = paintWithAlpha(getPitch().getTeam2Paint().getColor(), GRADIENT_LIGHTER_ALPHA);

        _pHomeDarkerAlpha = paintWithAlpha(getPitch().getTeam1Paint().getColor(), GRADIENT_DARKER_ALPHA);
        _pAwayDarkerAlpha = paintWithAlpha(getPitch().getTeam2Paint().getColor(), GRADIENT_DARKER_ALPHA);

        _pGradient = new Paint(Paint.ANTI_ALIAS_FLAG);

        super.resetRendererLayout();
    }

    private Paint paintWithAlpha(int color, float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Replaces the colour's own alpha with a value truncated to an int, e.g. 0.2 gives 51.
        paint.setAlpha((int) (255 * alpha));
        return paint;
    }

    /**
     * Perform all preparation tasks before this can be drawn onto the pitch. Here we precalculate
     * various pixel values and save calculated values. Here we also create the pitch area gradients.
     *
     * @param context the context to use with this renderer
     */
    @Override
    protected void prepare(@NonNull Context context) {
        // The corner radius is also the height of the team accent strip.
        boxRoundedCorners = getRelativeDpInPx(5);
        boxPadding = getRelativeDpInPx(5);

        _pTitle.setTextSize(getPitch().getTextSizes().largeTextSize);
        _pSubtitle.setTextSize(getPitch().getTextSizes().mediumTextSize);
        if (getPitch().getCustomTypeface() != null) {
            _pTitle.setTypeface(getPitch().getCustomTypeface());
            _pSubtitle.setTypeface(getPitch().getCustomTypeface());
        }

        // Area arrow size
        areaArrowSize = getRelativeDpInPx(25);

        // Bounce length of the arrow
        areaArrowBounceLength = getRelativeDpInPx(5);

        // "A" stands in for missing text, so an empty title or subtitle still reserves one line of
        // height.
        String text;
        if (_pTitle != null) {
            if (title != null && title.length() > 0) {
                text = title;
            } else {
                text = "A";
            }
            _pTitle.getTextBounds(text, 0, text.length(), sizeRect);
            _hTitle = sizeRect.height();
            // The box widens to fit the measured text plus padding and never shrinks.
            if (sizeRect.width() > boxWidth) {
                boxWidth = sizeRect.width() + boxPadding * 2;
            }
        }

        if (_pSubtitle != null) {
            if (subtitle != null && subtitle.length() > 0) {
                text = subtitle;
            } else {
                text = "A";
            }
            _pSubtitle.getTextBounds(text, 0, text.length(), sizeRect);
            _hSubtitle = sizeRect.height();
            if (sizeRect.width() > boxWidth) {
                boxWidth = sizeRect.width() + boxPadding * 2;
            }
        }

        // Always reserves a subtitle line. For example, padding 10, title 30 and subtitle 20 give
        // 4 * 10 + 30 + 20 = 90.
        boxHeight = boxPadding * 4 + _hTitle + _hSubtitle;

        // The colours swap in RTL so the left-side gradient matches the team drawAreaArrow
        // places on the left. TeamType NONE therefore gets the away colour on either side.
        int homeColor = isRTL() ? _pAwayDarkerAlpha.getColor() : _pHomeDarkerAlpha.getColor();
        // The faint end has an absolute alpha of 51, against 127 at the strong end. The lighter
        // pair uses 25 against 76.
        int transparentHomeColor = paintWithAlpha(homeColor, 0.2f).getColor();
        // Faint at x = 0 and strong at pitchWidth, so a left-side area darkens toward the arrow
        // tip.
        _gLeftRightDarker = new LinearGradient(
                0, 0, pitchWidth, 0, transparentHomeColor, homeColor, Shader.TileMode.MIRROR);

        int awayColor = isRTL() ? _pHomeDarkerAlpha.getColor() : _pAwayDarkerAlpha.getColor();
        int transparentAwayColor = paintWithAlpha(awayColor, 0.2f).getColor();
        // Reversed, so a right-side area also darkens toward the tip.
        _gRightLeftDarker = new LinearGradient(
                pitchWidth, 0, 0, 0, transparentAwayColor, awayColor, Shader.TileMode.MIRROR);

        int lighterHomeColor = isRTL() ? _pAwayLighterAlpha.getColor() : _pHomeLighterAlpha.getColor();
        int transparentLighterHomeColor = paintWithAlpha(lighterHomeColor, 0.1f).getColor();
        _gLeftRightLighter = new LinearGradient(
                0, 0, pitchWidth, 0, transparentLighterHomeColor, lighterHomeColor, Shader.TileMode.MIRROR);

        int lighterAwayColor = isRTL() ? _pHomeLighterAlpha.getColor() : _pAwayLighterAlpha.getColor();
        int transparentLighterAwayColor = paintWithAlpha(lighterAwayColor, 0.1f).getColor();
        _gRightLeftLighter = new LinearGradient(
                pitchWidth, 0, 0, 0, transparentLighterAwayColor, lighterAwayColor, Shader.TileMode.MIRROR);
    }

    /**
     * Interface for rendering of the objects in showing animation
     *
     * @param canvas   canvas to draw the objects to
     * @param progress 0 to 1 - status of the showing animation
     */
    @Override
    protected void renderShowingEvent(Canvas canvas, float progress) {
        renderWithProgress(canvas, progress);
    }

    /**
     * Render permanent position of the object on the canvas
     *
     * @param canvas canvas to draw the objects to
     */
    @Override
    protected void renderEvent(Canvas canvas) {
        renderWithProgress(canvas, 1f);
    }

    /**
     * Interface for rendering of the objects in hiding animation
     *
     * @param canvas   canvas to draw the objects to
     * @param progress 0 to 1 - status of the hiding animation
     */
    @Override
    protected void renderHidingEvent(Canvas canvas, float progress) {
        // Reversing the progress makes the box slide back out the way it came in.
        renderWithProgress(canvas, 1 - progress);
    }

    /**
     * Special cleanup for this renderer. Stop running animations, cleanup listeners, etc.
     */
    @Override
    protected void cleanup() {
        // Null when init never ran. Listeners are removed before cancel, so the cancel and end
        // callbacks do not reach this renderer.
        if (areaArrowBounceAnimator != null) {
            areaArrowBounceAnimator.removeAllUpdateListeners();
            areaArrowBounceAnimator.removeAllListeners();
            areaArrowBounceAnimator.cancel();
        }
    }

    /**
     * Show the animation for the event
     */
    @Override
    public void show() {
        super.show();
        if (areaArrowBounceAnimator != null) {
            areaArrowBounceAnimator.start();
        }
    }

    /**
     * Merge this event with the new one
     *
     * @param event the event to merge with
     */
    @Override
    public void merge(@NonNull SREvent event) {
        super.merge(event);
    }

    private void renderWithProgress(Canvas canvas, float progress) {
        // Team colours are read every frame, so the pitch's current team paints apply.
        if (teamType == EventRenderer.TeamType.NONE) {
            _pTeam.setColor(_cNeutral);
        } else if (teamType == EventRenderer.TeamType.HOME) {
            _pTeam.setColor(getPitch().getTeam1Paint().getColor());
        } else if (teamType == EventRenderer.TeamType.AWAY) {
            _pTeam.setColor(getPitch().getTeam2Paint().getColor());
        }

        // The arrow is drawn first so the box paints over it.
        drawAreaArrow(canvas);
        calculateDrawDimensions(progress);
        float accentTop, accentBottom;
        // The strip is drawn on the box edge that touches the pitch border. As a plain rect it
        // squares off the rounded corners on that edge.
        if(isPositionOnTop) {
            accentTop = box.top;
            accentBottom = box.top + boxRoundedCorners;
        }
        else {
            accentTop = box.bottom - boxRoundedCorners;
            accentBottom = box.bottom;

        }

        canvas.drawRoundRect(box, boxRoundedCorners, boxRoundedCorners, _pBox);
        canvas.drawRect(box.left, accentTop, box.right, accentBottom, _pTeam);
        canvas.drawText(title, box.centerX(), titleY, _pTitle);
        if (subtitle != null) {
            canvas.drawText(subtitle, box.centerX(), subtitleY, _pSubtitle);
        }
    }

    private void drawAreaArrow(Canvas canvas) {
        if (showAreaArrow) {
            Rect offsets = getPitch().getPitchOffset();
            // The bounce offset is added in pixels. For example, a length of 10 at progress -0.5
            // gives -5.
            int startX = (int) convertToPitchCoordinates(((float) areaArrowStartPercent / 100), true) +
                    (int) (areaArrowBounceProgress * areaArrowBounceLength);
            int startY = (int) convertToPitchCoordinates(0.5f, false);

            // Draw on the left side for HOME in a left to right layout, and for any other team type in a right to left layout
            boolean drawOnTheLeft = isRTL() != (teamType == EventRenderer.TeamType.HOME);
            if (!useLightGradients) {
                _pGradient.setShader(drawOnTheLeft ? _gLeftRightDarker : _gRightLeftDarker);
            } else {
                _pGradient.setShader(drawOnTheLeft ? _gLeftRightLighter : _gRightLeftLighter);
            }

            path.reset();
            float midPivot;
            if (drawOnTheLeft) {
                // The pivot sits areaArrowSize behind the tip, clamped to the playable edge. The
                // rect shades from that edge to the pivot and the triangle runs from the pivot to
                // the tip.
                midPivot = Math.max(startX - areaArrowSize, offsets.left);
                clippedArrow.set(offsets.left, offsets.top, midPivot, pitchHeight - offsets.bottom);
            } else {
                midPivot = Math.min(startX + areaArrowSize, pitchWidth - offsets.right);
                clippedArrow.set(midPivot, offsets.top, pitchWidth - offsets.right, pitchHeight - offsets.bottom);
            }
            path.moveTo(midPivot, offsets.top);
            path.lineTo(startX, startY);
            path.lineTo(midPivot, pitchHeight - offsets.bottom);
            path.close();

            // Clip the arrow to the pitch bounds where path operations are available
            if (Build.VERSION.SDK_INT >= 19) {
                pClip.reset();
                pClip.addRect(clippedArrow, Path.Direction.CCW);
                // Both shapes are cut to the pitch bounds, then unioned so the translucent
                // gradient is painted once and not doubled where they meet.
                pClip.op(getPitch().getPitchBounds(), Path.Op.INTERSECT);
                path.op(getPitch().getPitchBounds(), Path.Op.INTERSECT);
                pClip.op(path, Path.Op.UNION);
                canvas.drawPath(pClip, _pGradient);
            } else {
                canvas.drawRect(clippedArrow, _pGradient);
                canvas.drawPath(path, _pGradient);
            }
        }
    }

    /**
     * Set the current position of the bounce animation; called by the animator.
     *
     * @param progress the area bounce arrow progress
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAreaBounceProgress(float progress) {
        areaArrowBounceProgress = progress;
    }
}
