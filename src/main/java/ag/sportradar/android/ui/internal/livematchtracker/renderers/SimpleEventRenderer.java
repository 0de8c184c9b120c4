/*
 * Draws an event card: a translucent white rounded box with an upper-case title, an optional grey
 * subtitle, an optional icon and a team-coloured tape along the bottom. The card slides in from
 * one side, rests centred and slides out the other way. The constructor loads the icon,
 * resetRendererLayout sets colours, and prepare measures the text to fix the box size, text shifts
 * and baselines. Each render method turns animation progress into a left edge and calls render,
 * and cleanup releases the icon it decoded itself.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class SimpleEventRenderer extends EventRenderer {

    private RectF box;
    private Rect sizeRect;

    private int _hTitle;
    private int _hSubtitle;

    private int boxPadding;
    private int boxWidth;
    private int boxHeight;
    private int boxRoundedCorners;

    /**
     * This is the left edge that centres the box on the pitch. prepare sets it, and the slide
     * animations use it as the resting position.
     */
    float centeredLeft;

    private Paint _pBox;
    private Paint _pTitle;
    private Paint _pSubtitle;
    private Paint _pTeam;

    private String title;
    private String subtitle;

    private float titleY;
    private float subtitleY;

    private String titleOverride = null;
    private String subtitleOverride = null;

    private RectF teamTape;
    private Bitmap icon = null;
    private boolean hasExternalIconBitmap = false;

    private Matrix iconMatrix;
    private float iconWidth;
    private float iconHeight;
    /**
     * These shift each text line away from the icon, and they are negative in RTL, where the icon
     * sits on the right.
     */
    float centerShiftTitle;
    float centerShiftSubtitle;

    public RectF getBox() {
        return box;
    }

    public int getBoxPadding() {
        return boxPadding;
    }

    public int getBoxRoundedCorners() {
        return boxRoundedCorners;
    }

    public int getBoxHeight() {
        return boxHeight;
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public SimpleEventRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
        this(pitch, event, false);
    }

    public SimpleEventRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event, boolean drawIcon) {
        super(pitch, event);
        _pBox = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pSubtitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pTeam = new Paint(Paint.ANTI_ALIAS_FLAG);
        box = new RectF();
        teamTape = new RectF();
        sizeRect = new Rect();
        subtitleY = 0.0f;
        centerShiftTitle = 0.0f;
        centerShiftSubtitle = 0.0f;
        iconMatrix = new Matrix();
        iconWidth = 0;
        iconHeight = 0;
        // A custom icon from the pitch is used first. Otherwise the event's default icon resource
        // is decoded.
        if (drawIcon) {
            icon = pitch.getCustomEventIcon(event);
            hasExternalIconBitmap = icon != null;
            if (icon == null) {
                int defaultIconId = EventUtils.getEventIconId(event);
                icon = BitmapFactory.decodeResource(pitch.getContext().getResources(), defaultIconId);
            }
        }
    }

    public void setTitle(String titleOverride) {
        this.titleOverride = titleOverride;
    }

    public void setSubtitle(String subtitleOverride) {
        this.subtitleOverride = subtitleOverride;
    }

    @Override
    public void resetRendererLayout() {
        super.resetRendererLayout();
        _pTitle.setTextAlign(Paint.Align.CENTER);
        _pSubtitle.setTextAlign(Paint.Align.CENTER);
        _pSubtitle.setColor(Color.GRAY);
        _pBox.setColor(Color.argb(180, 255, 255, 255));
        // Teams are compared by reference. An event without a team, or with a team not identical
        // to either match team, gets a transparent tape.
        if (getEvent().getTeam() != null && getEvent().getTeam() == getEvent().getMatch().getTeam1()) {
            _pTeam.setColor(getPitch().getTeam1Paint().getColor());
        } else if (getEvent().getTeam() != null && getEvent().getTeam() == getEvent().getMatch().getTeam2()) {
            _pTeam.setColor(getPitch().getTeam2Paint().getColor());
        } else {
            _pTeam.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void prepare(@NonNull Context context) {
        // The overrides replace the generated texts. The title is upper-cased, and the subtitle is
        // empty when the event has no team and no override.
        title = titleOverride != null ? titleOverride : EventUtils.getEventTitle(getEvent(), context.getResources());
        title = title.toUpperCase();
        subtitle = subtitleOverride != null ? subtitleOverride : (getEvent().getTeam() == null ? "" : EventUtils.getEventSubtitle(getEvent()));
        float mediumTextSize = getPitch().getTextSizes().mediumTextSize;
        float largeTextSize = getPitch().getTextSizes().largeTextSize;
        boxPadding = getRelativeDpInPx(5);
        boxRoundedCorners = getRelativeDpInPx(5);

        // Calculate icon sizes
        if (icon != null) {
            iconWidth = getRelativeDpInPx(20);
            iconHeight = iconWidth;
        }

        _pTitle.setTextSize(largeTextSize);
        _pSubtitle.setTextSize(mediumTextSize);
        if (getPitch().getCustomTypeface() != null) {
            _pTitle.setTypeface(getPitch().getCustomTypeface());
            _pSubtitle.setTypeface(getPitch().getCustomTypeface());
        }

        _pTitle.getTextBounds(title, 0, title.length(), sizeRect);
        _hTitle = sizeRect.height();
        int maxTitleWidth = sizeRect.width();
        _pSubtitle.getTextBounds(subtitle, 0, subtitle.length(), sizeRect);
        _hSubtitle = sizeRect.height();

        int maxSubtitleWidth = sizeRect.width();
        int maxTextWidth = Math.max(maxTitleWidth, maxSubtitleWidth);
        // The width is the widest text plus two paddings, plus the icon and one padding when there
        // is an icon, with a minimum of 90 relative dp. The height is four paddings plus both text
        // heights.
        if (maxTextWidth > boxWidth) {
            boxWidth = maxTextWidth;
        }
        boxWidth += boxPadding * 2;
        boxHeight = boxPadding * 4 + _hTitle + _hSubtitle;

        final float boxMinimumWidth = getRelativeDpInPx(90);
        
        if (icon != null) {
            boxWidth += iconWidth + boxPadding;
            // A line shifts when half its width plus two paddings plus the icon exceeds half the
            // box. For example, padding 5, icon 20, title 60 and subtitle 80 give a width of 115.
            // Then 30 + 10 + 20 = 60 > 57, so the title moves by 10 + 5/2, which integer division
            // makes 12.
            if (maxTitleWidth / 2 + boxPadding * 2 + iconWidth > boxWidth / 2) {
                centerShiftTitle = (iconWidth / 2) + (boxPadding / 2);
                centerShiftTitle *= isRTL() ? -1 : 1;
            }
            if (maxSubtitleWidth / 2 + boxPadding * 2 + iconWidth > boxWidth / 2) {
                centerShiftSubtitle = (iconWidth / 2) + (boxPadding / 2);
                centerShiftSubtitle *= isRTL() ? -1 : 1;
            }
        }
        // The minimum is applied after the shift test, so that test sees the width before
        // widening.
        boxWidth = Math.max(boxWidth, (int) boxMinimumWidth);
       
        centeredLeft = (pitchWidth / 2.0f) - (boxWidth / 2.0f);

        int boxLeft = 0;
        // The box is centred vertically. Its left edge of 0 here is replaced by render on every
        // frame.
        int boxTop = pitchHeight / 2 - boxHeight / 2;
        box.set(boxLeft, boxTop, boxWidth + boxLeft, boxHeight + boxTop);
        float innerBoxCenter = box.top + boxPadding + (boxHeight - boxPadding * 2) / 2;
        // drawText takes a baseline, so subtracting half of ascent plus descent (the ascent is
        // negative) centres the glyphs on a target y.
        int titleOffset = (int) ((_pTitle.descent() + _pTitle.ascent()) / 2.0f);
        int subtitleOffset = (int) ((_pSubtitle.descent() + _pSubtitle.ascent()) / 2.0f);
        // With a subtitle, the title centres half a padding plus half its height above the inner
        // centre, and the subtitle sits the same way below. With a title only, subtitleY is left
        // as it was, and the empty subtitle draws nothing.
        if (subtitle != null && !subtitle.equals("")) {
            // Calculate line y's
            titleY = innerBoxCenter - boxPadding / 2 - _hTitle / 2 - titleOffset;
            subtitleY = innerBoxCenter + boxPadding / 2 + _hSubtitle / 2 - subtitleOffset;
        }
        // Title only
        else {
            titleY = innerBoxCenter - titleOffset;
        }
    }

    @Override
    protected void renderShowingEvent(Canvas canvas, float progress) {
        float newLeft;
        if (isRTL()) {
            // In RTL the box enters from the right edge: progress 0 gives pitchWidth and 1 gives
            // centeredLeft.
            newLeft = centeredLeft + (1.0f - progress) * (pitchWidth - centeredLeft);

        } else {
            // This equals (pitchWidth / 2 + boxWidth / 2) * progress - boxWidth. The box moves
            // from fully off the left edge to centeredLeft. For example, pitch 400 and box 120 go from
            // -120 to 140.
            newLeft = (boxWidth + pitchWidth / 2.0f - boxWidth / 2.0f) * progress - boxWidth;
        }
        render(newLeft, canvas);
    }

    @Override
    protected void renderEvent(Canvas canvas) {
        // This reduces to centeredLeft.
        float newLeft = boxWidth + pitchWidth / 2.0f - boxWidth / 2.0f - boxWidth;
        render(newLeft, canvas);
    }

    @Override
    protected void renderHidingEvent(Canvas canvas, float progress) {
        float newLeft;
        if (isRTL()) {
            // Hiding exits the opposite way from entering. In RTL the box goes from centeredLeft
            // at progress 0 to -boxWidth at 1, and in LTR it goes from centeredLeft to pitchWidth.
            newLeft = (boxWidth + pitchWidth / 2.0f - boxWidth / 2.0f) * (1.0f - progress) - boxWidth;
        } else {
            newLeft = centeredLeft + (pitchWidth - centeredLeft) * progress;
        }
        render(newLeft, canvas);
    }

    @Override
    protected void cleanup() {
        // Only a bitmap decoded by the constructor is recycled, and a custom icon from the pitch
        // is left alone.
        if (!hasExternalIconBitmap && icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    private void render(float leftOffset, Canvas canvas) {
        
        // Only the horizontal position changes per frame, and the top set by prepare stays.
        box.offsetTo(leftOffset, box.top);
        canvas.drawRoundRect(box, boxRoundedCorners, boxRoundedCorners, _pBox);
        canvas.drawText(title, box.centerX() + centerShiftTitle, titleY, _pTitle);
        canvas.drawText(subtitle, box.centerX() + centerShiftSubtitle, subtitleY, _pSubtitle);

        if (icon != null) {
            iconMatrix.reset();
            // The bitmap is scaled to an iconWidth square and placed one padding inside the left
            // edge, or the right edge in RTL, centred vertically.
            iconMatrix.preScale(iconWidth / icon.getWidth(), iconWidth / icon.getHeight());
            float iconLeft = isRTL() ? (box.right - boxPadding - iconWidth) : (box.left + boxPadding);
            iconMatrix.postTranslate(iconLeft, box.centerY() - iconHeight / 2.0f);
            canvas.drawBitmap(icon, iconMatrix, null);
        }

        // Draw team color tape
        teamTape.set(getBox().left, getBox().bottom - getBoxRoundedCorners(), getBox().right, getBox().bottom);
        // The tape is a strip as tall as the corner radius along the bottom. The plain rectangle
        // over its upper half squares the top corners, so only the bottom corners round, matching
        // the box.
        canvas.drawRect(teamTape.left, teamTape.top, teamTape.right, (teamTape.bottom + teamTape.top) / 2.0f, _pTeam);
        canvas.drawRoundRect(teamTape, getBoxRoundedCorners(), getBoxRoundedCorners(), _pTeam);
    }
}
