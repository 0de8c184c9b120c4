/*
 * Abstract view base that draws two boxes of player names over the pitch, with a bouncing service
 * icon by the serving team and an optional label-and-count badge. calculateDimensions measures the
 * names and lays out the box rectangles from the committed service positions, and onPreEventRender
 * draws them. Two ObjectAnimators drive the icon bounce and the box moves through the public
 * setters, invalidating on every frame. An animated position change is held in the "Next" fields
 * until the move animation ends. Subclasses supply only the icon resource.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.internal.common.Utils;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.models.SRMatchBase;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Parent class for service position display
 */
public abstract class LMTServices extends LMTBase implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Scratch rectangle reused by every text measurement; created in initPitch, so measuring
     * before initPitch fails.
     */
    protected Rect sizeRect;
    /**
     * Height of a capital "D" at the medium text size, used as the line height for player names.
     */
    protected int _pTextHeight;
    protected int _pTextOffset;
    protected Paint _pText;
    /**
     * Translucent fill behind each team's box; its alpha is cut to 60% in initPitch.
     */
    protected Paint _pTeamBg;

    private Paint _pAdditionalText;
    private Paint _pAdditionalTextBg;
    private Paint _pAdditionalCount;
    private Paint _pAdditionalCountBG;

    /**
     * Both animators are created once in initPitch and guarded by null checks, so repeated
     * initPitch calls reuse them.
     */
    private ObjectAnimator serviceIconAnimator;
    private ObjectAnimator servicePositionAnimator;

    /**
     * Defaults to empty strings so a single-player team still measures and draws without nulls.
     */
    protected static class PlayerNames {
        protected String team1Player1 = "";
        protected String team1Player2 = "";
        protected String team2Player1 = "";
        protected String team2Player2 = "";
    }

    /**
     * Read by calculateDimensions and drawPlayerBoxes; getPlayerNames builds a separate instance
     * and does not assign this field.
     */
    protected PlayerNames playerNames = new PlayerNames();

    /**
     * Fields start null until set; the private constructor means only the enclosing view creates
     * the single instance.
     */
    protected static class ServerReceiverAdditionalText {
        protected String serverAdditionalText;
        protected String serverAdditionalCount;

        protected String receiverAdditionalText;
        protected String receiverAdditionalCount;

        private ServerReceiverAdditionalText() {
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a badge is drawn only when both label and
         * count are present.
         */
        protected boolean hasServerText() {
            return !TextUtils.isEmpty(serverAdditionalText) && !TextUtils.isEmpty(serverAdditionalCount);
        }

        protected boolean hasReceiverText() {
            return !TextUtils.isEmpty(receiverAdditionalText) && !TextUtils.isEmpty(receiverAdditionalCount);
        }

        protected void setEmpty() {
            serverAdditionalText = "";
            serverAdditionalCount = "";
            receiverAdditionalText = "";
            receiverAdditionalCount = "";
        }
    }

    private final ServerReceiverAdditionalText serverReceiverAdditionalText = new ServerReceiverAdditionalText();

    /**
     * Starts at 5dp and is recomputed in calculateTextDimensions before any layout.
     */
    protected int textPadding = Utils.convertDpToPixels(5, getResources());
    /**
     * Pixel offset of the icon below its box top, written by the icon animator through
     * setServiceIconY.
     */
    protected int serviceIconY;
    /**
     * A 10dp square, tinted copy of the subclass icon, built once in initPitch.
     */
    protected Bitmap serviceIcon;
    protected int teamsBoxHeight;
    protected Rect team1Rect = new Rect();
    protected Rect team2Rect = new Rect();
    protected int team1LeftX;
    protected int team2LeftX;
    protected int team1BoxWidth;
    protected int team2BoxWidth;
    /**
     * Anchor x of the names; the alignment chosen in drawPlayerBoxes decides whether text grows
     * right or left from it.
     */
    private int team1TextX;
    private int team2TextX;

    /**
     * Corner radius of the badge label, also used as the overlap between the label and count
     * rectangles.
     */
    private int roundedCorners = Utils.convertDpToPixels(5, getResources());

    private RectF _additionalTextRect = new RectF();
    private RectF _additionalCountRect = new RectF();

    private ServiceType serviceType = ServiceType.NONE;
    private boolean isSecondServe = false;
    private boolean fadeOut = false;
    private boolean fadeOutBreak = false;

    /**
     * Committed positions used for layout; the "Next" pair holds the target of a running move
     * animation.
     */
    private TeamServicePosition team1ServicePosition = TeamServicePosition.LEFT;
    private TeamServicePosition team2ServicePosition = TeamServicePosition.RIGHT;
    private TeamServicePosition team1ServicePositionNext = TeamServicePosition.NONE;
    private TeamServicePosition team2ServicePositionNext = TeamServicePosition.NONE;

    /**
     * Slot rectangles; only their left, right and top edges are read. Both top slots share one top
     * and both bottom slots share another.
     */
    private Rect leftUp = new Rect();
    private Rect leftDown = new Rect();
    private Rect rightUp = new Rect();
    private Rect rightDown = new Rect();

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setFadeOutBreak(boolean fadeOutBreak) {this.fadeOutBreak = fadeOutBreak; }

    public LMTServices(Context context) {
        super(context);
    }

    public LMTServices(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initPitch creates the paints, animators and icon that the update, layout and draw
        // methods dereference.
        initPitch();
    }

    protected void setSecondServe(boolean isSecondServe) {
        this.isSecondServe = isSecondServe;
    }

    protected void setServerReceiverEmpty() {
        serverReceiverAdditionalText.setEmpty();
    }

    protected void setReceiverAdditionalCount(String receiverAdditionalCount) {
        this.serverReceiverAdditionalText.receiverAdditionalCount = receiverAdditionalCount;
    }

    protected void setServerAdditionalCount(String serverAdditionalCount) {
        this.serverReceiverAdditionalText.serverAdditionalCount = serverAdditionalCount;
    }

    protected void setServerAdditionalText(String serverAdditionalText) {
        this.serverReceiverAdditionalText.serverAdditionalText = serverAdditionalText;
    }

    protected void setReceiverAdditionalText(String receiverAdditionalText) {
        this.serverReceiverAdditionalText.receiverAdditionalText = receiverAdditionalText;
    }

    /**
     * @param serviceType the serviceType to set
     */
    protected void updateServiceType(ServiceType serviceType) {
        // A running animation is left alone when the serving team switches, so the bounce
        // continues without restarting; NONE stops it.
        this.serviceType = serviceType;
        if (!serviceIconAnimator.isRunning() && serviceType != ServiceType.NONE) {
            serviceIconAnimator.start();
        } else if (serviceType == ServiceType.NONE) {
            serviceIconAnimator.cancel();
        }
        // Redraws so the new server shows at once, even if no animation frame follows.
        invalidate();
    }

    protected abstract int getServiceIconResourceId();

    protected void updateTeamServicePositions(TeamServicePosition team1ServicePosition,
                                              TeamServicePosition team2ServicePosition, boolean animate) {
        if (!animate) {
            // Without animation, current and next are set equal, so setTeamServiceMove changes
            // nothing and the next calculateDimensions places the boxes directly.
            this.team1ServicePositionNext = this.team1ServicePosition = team1ServicePosition;
            this.team2ServicePositionNext = this.team2ServicePosition = team2ServicePosition;
        } else {
            // Nothing to animate when both positions are unchanged.
            if (this.team1ServicePosition == team1ServicePosition && this.team2ServicePosition == team2ServicePosition) {
                return;
            }

            invalidate();
            if (this.team1ServicePosition != team1ServicePosition) {
                // Only a changed team gets a new target; the other keeps its previous "Next"
                // value.
                team1ServicePositionNext = team1ServicePosition;
            }
            if (this.team2ServicePosition != team2ServicePosition) {
                team2ServicePositionNext = team2ServicePosition;
            }
            // A change arriving mid-animation only updates the targets; the running animation
            // carries on to its end.
            if (!servicePositionAnimator.isRunning()) {
                servicePositionAnimator.start();
            }
        }
    }

    @Override
    protected void initPitch() {
        super.initPitch();
        this.sizeRect = new Rect();
        if (serviceIconAnimator == null) {
            // The property name must match the public setter setServiceIconY for ObjectAnimator to
            // find it. Values 0 to 1 and back over one second, repeated forever, move the icon
            // down and up again.
            serviceIconAnimator = ObjectAnimator.ofFloat(
                    this,
                    "serviceIconY",
                    0, 1, 0);
            serviceIconAnimator.setDuration(1000);

            serviceIconAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            serviceIconAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            serviceIconAnimator.addUpdateListener(this);
        }
        if (servicePositionAnimator == null) {
            // Drives setTeamServiceMove from 0 to 1 once over one second.
            servicePositionAnimator = ObjectAnimator.ofFloat(
                    this,
                    "teamServiceMove",
                    0, 1);
            servicePositionAnimator.setDuration(1000);
            servicePositionAnimator.addUpdateListener(this);
            servicePositionAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Positions are committed only here, so layout keeps using the old positions
                    // until the move finishes.
                    team1ServicePosition = team1ServicePositionNext;
                    team2ServicePosition = team2ServicePositionNext;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // Alignment set here is overwritten on every draw in drawPlayerBoxes.
        _pText = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pText.setTextAlign(Paint.Align.CENTER);

        _pAdditionalText = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pAdditionalText.setTextAlign(Paint.Align.CENTER);
        _pAdditionalText.setColor(serviceTextColor);

        _pAdditionalCount = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pAdditionalCount.setTextAlign(Paint.Align.CENTER);
        _pAdditionalCount.setColor(servicePointCountTextColor);

        _pAdditionalTextBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pAdditionalTextBg.setColor(serviceTextBgColor);
        _pAdditionalCountBG = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pAdditionalCountBG.setColor(servicePointCountBgColor);

        if (customTypeface != null) {
            _pText.setTypeface(customTypeface);
            _pAdditionalText.setTypeface(customTypeface);
            _pAdditionalCount.setTypeface(customTypeface);
        }

        _pTeamBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        _pTeamBg.setColor(ContextCompat.getColor(getContext(), R.color.lmtTextBackgroundColor));
        // Scales whatever alpha the color has; a fully opaque 255 becomes 153.
        _pTeamBg.setAlpha((int) (_pTeamBg.getAlpha() * 0.6f));

        // SRC_IN tinting recolors only the icon's opaque pixels; the drawable is rendered at
        // intrinsic size into an ARGB bitmap and then scaled without filtering to 10dp.
        if (serviceIcon == null) {
            Bitmap icoBitmap = BitmapFactory.decodeResource(getResources(), getServiceIconResourceId());
            Drawable icoService = new BitmapDrawable(getResources(), icoBitmap);
            icoService.setColorFilter(ContextCompat.getColor(getContext(), R.color.lmtTextColor), PorterDuff.Mode.SRC_IN);
            serviceIcon = Bitmap.createBitmap(icoService.getIntrinsicWidth(), icoService.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(serviceIcon);
            icoService.setBounds(0, 0, iconCanvas.getWidth(), iconCanvas.getHeight());
            icoService.draw(iconCanvas);
            int serviceIconSize = Utils.convertDpToPixels(10, getResources());

            serviceIcon = Bitmap.createScaledBitmap(serviceIcon, serviceIconSize, serviceIconSize, false);
        }
    }

    private void calculateTextDimensions() {
        // Padding never exceeds half the medium text size; a 8px text size gives 4px instead of
        // 5dp.
        textPadding = Math.min(getTextSizes().mediumTextSize / 2, Utils.convertDpToPixels(5, getResources()));
        _pText.setTextSize(getTextSizes().mediumTextSize);
        _pAdditionalText.setTextSize(getTextSizes().mediumTextSize);
        _pAdditionalCount.setTextSize(getTextSizes().mediumTextSize);
        _pAdditionalText.setFakeBoldText(true);
        // Measuring a capital gives a height without descenders, which is the step used between
        // name lines.
        _pText.getTextBounds("D", 0, 1, sizeRect);
        _pTextHeight = sizeRect.height();
        // ascent is negative, so this is usually negative; subtracting it from a center y places
        // the text's middle on that y.
        _pTextOffset = (int) (_pText.descent() + _pText.ascent()) / 2;
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();
        calculateTextDimensions();

        // Two lines plus padding above, between and below; text height 20 and padding 5 give 55.
        int areaHeight = textPadding * 3 + _pTextHeight * 2;

        // Each box is as wide as its longer name plus the icon and three paddings; names of 80 and
        // 60 with a 20px icon and padding 5 give 115.
        _pText.getTextBounds(playerNames.team1Player1, 0, playerNames.team1Player1.length(), sizeRect);
        int areaWidth = sizeRect.width();
        _pText.getTextBounds(playerNames.team1Player2, 0, playerNames.team1Player2.length(), sizeRect);
        if (areaWidth < sizeRect.width()) {
            areaWidth = sizeRect.width();
        }
        areaWidth += serviceIcon.getWidth() + (textPadding * 3);
        _pText.getTextBounds(playerNames.team2Player1, 0, playerNames.team2Player1.length(), sizeRect);
        int areaWidth2 = sizeRect.width();
        _pText.getTextBounds(playerNames.team2Player2, 0, playerNames.team2Player2.length(), sizeRect);
        if (areaWidth2 < sizeRect.width()) {
            areaWidth2 = sizeRect.width();
        }
        areaWidth2 += serviceIcon.getWidth() + (textPadding * 3);

        // In RTL team 1 is anchored to the right edge and team 2 to the left.
        team1LeftX = isRTL() ? bgRect.right - areaWidth : bgRect.left;
        team1BoxWidth = areaWidth;
        team2LeftX = isRTL() ? bgRect.left : bgRect.right - areaWidth2;
        team2BoxWidth = areaWidth2;
        teamsBoxHeight = areaHeight;

        // Top slots start 20% of the pitch height down; bottom slots end the same distance above
        // bgRect.bottom.
        int verticalDiff = (int) (getPitchHeight() * 0.2f);
        int lowTop = bgRect.bottom - verticalDiff - teamsBoxHeight;

        leftUp.set(bgRect.left, verticalDiff, bgRect.left + team1BoxWidth, teamsBoxHeight);
        rightUp.set(bgRect.right - areaWidth2, verticalDiff, bgRect.right, teamsBoxHeight);
        leftDown.set(bgRect.left, lowTop, bgRect.left + team1BoxWidth, teamsBoxHeight + lowTop);
        rightDown.set(bgRect.right - areaWidth2, lowTop, bgRect.right, teamsBoxHeight + lowTop);

        int team1Top = verticalDiff;
        int team2Top = verticalDiff;

        // A box drops to the bottom row only when both teams share a non-NONE position: in LTR
        // team 1 when RIGHT and team 2 when LEFT, reversed in RTL. Differing positions keep both
        // boxes on top.
        if (team1ServicePosition == team2ServicePosition && team1ServicePosition != TeamServicePosition.NONE) {
            team1Top = isRTL() ?
                    team1ServicePosition == TeamServicePosition.LEFT ? leftDown.top : team1Top :
                    team1ServicePosition == TeamServicePosition.RIGHT ? leftDown.top : team1Top;
            team2Top = isRTL() ?
                    team2ServicePosition == TeamServicePosition.RIGHT ? rightDown.top : team2Top :
                    team2ServicePosition == TeamServicePosition.LEFT ? rightDown.top : team2Top;
        }

        // With any NONE position both boxes are centered; pitch 300 and box 55 give a top of 122.
        if (team1ServicePosition == TeamServicePosition.NONE || team2ServicePosition == TeamServicePosition.NONE) {
            team1Top = team2Top = (int)(getPitchHeight() * 0.5f - (teamsBoxHeight / 2f));
        }

        team1Rect.set(team1LeftX, team1Top, team1LeftX + team1BoxWidth, teamsBoxHeight + team1Top);
        team2Rect.set(team2LeftX, team2Top, team2LeftX + team2BoxWidth, teamsBoxHeight + team2Top);

        // Left text starts after the icon and two paddings from the left edge; right text ends the
        // same distance from the right edge.
        int service1TeamX = leftUp.left + serviceIcon.getWidth() + textPadding * 2;
        int service2TeamX = rightUp.right - serviceIcon.getWidth() - textPadding * 2;

        // RTL swaps the anchors together with the alignment swap in drawPlayerBoxes.
        team1TextX = isRTL() ? service2TeamX : service1TeamX;
        team2TextX = isRTL() ? service1TeamX : service2TeamX;
    }

    @Override
    protected void onPreEventRender(Canvas canvas) {
        super.onPreEventRender(canvas);

        // Boxes are drawn only once a match is set.
        if (getMatch() != null) {
            drawPlayerBoxes(canvas);
        }
    }

    @Override
    protected void onPostEventRender(Canvas canvas) {
        super.onPostEventRender(canvas);
        // Set after rendering, so it takes effect on the next frame: boxes are hidden for an ended
        // match or while the statistics renderer is shown.
        setFadeOutBreak(
                ((getMatch() != null && getMatch().getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED)
                    || ((getCurrentRenderer() != null) && (getCurrentRenderer() instanceof StatisticsRenderer))));
    }

    /**
     * Draw player boxes implementation
     *
     * @param canvas
     */
    private void drawPlayerBoxes(Canvas canvas) {
        // fadeOutBreak hides everything; fadeOut only halves the name alpha and suppresses service
        // marks.
        if (!fadeOutBreak) {

            _pText.setAlpha(fadeOut ? 127 : 255);
            _pText.setTextAlign(isRTL() ? Paint.Align.RIGHT : Paint.Align.LEFT);

            canvas.drawRect(team1Rect, _pTeamBg);
            // Baselines sit one and two line steps below the top; top 100, height 20, padding 5
            // give 125 and 150.
            canvas.drawText(playerNames.team1Player1, team1TextX,
                    team1Rect.top + _pTextHeight + textPadding, _pText);
            canvas.drawText(playerNames.team1Player2, team1TextX,
                    team1Rect.top + _pTextHeight * 2 + textPadding * 2, _pText);

            // Team 2 text is aligned toward the opposite edge so both sets of names sit next to
            // their icon column.
            _pText.setTextAlign(isRTL() ? Paint.Align.LEFT : Paint.Align.RIGHT);

            canvas.drawRect(team2Rect, _pTeamBg);
            canvas.drawText(playerNames.team2Player1, team2TextX,
                    team2Rect.top + _pTextHeight + textPadding, _pText);
            canvas.drawText(playerNames.team2Player2, team2TextX,
                    team2Rect.top + _pTextHeight * 2 + textPadding * 2, _pText);

            drawServes(canvas, serviceType);
        }
    }

    private void drawServes(Canvas canvas, ServiceType serviceType) {
        // Also returns for fadeOut, so no icon or badge appears while names are faded.
        if (fadeOut || serviceType == ServiceType.NONE) {
            return;
        }

        boolean serverIsDrawnAtLeft = false;

        // The server's screen side is mirrored in RTL, matching the mirrored box anchors.
        if (isRTL()) {
            serverIsDrawnAtLeft = serviceType == ServiceType.TEAM2;
        } else {
            serverIsDrawnAtLeft = serviceType == ServiceType.TEAM1;
        }

        // NONE has already returned, so these two rectangles are always different boxes.
        Rect servingSideRect = serviceType == ServiceType.TEAM1 ? team1Rect : team2Rect;
        Rect receivingSideRect = serviceType == ServiceType.TEAM2 ? team1Rect : team2Rect;

        // The icon sits one padding in from the outer edge, shifted down by the animated offset.
        canvas.drawBitmap(serviceIcon,
                serverIsDrawnAtLeft ?
                        leftUp.left + textPadding : rightUp.right - serviceIcon.getWidth() - textPadding, servingSideRect.top + serviceIconY, _pText);

        // The second-serve copy is shifted half a padding inward and up at half alpha; _pText's
        // alpha is restored because the names also use it.
        if (isSecondServe) {
            int colorAlpha = _pText.getAlpha();
            _pText.setAlpha(127);
            canvas.drawBitmap(serviceIcon,
                    serverIsDrawnAtLeft ?
                            leftUp.left + textPadding + textPadding / 2 : rightUp.right - serviceIcon.getWidth() - textPadding - textPadding / 2, servingSideRect.top + serviceIconY - textPadding / 2, _pText);
            _pText.setAlpha(colorAlpha);
        }

        // The server badge takes precedence; a receiver badge shows only when the server has none,
        // and each sits one padding under its own box on that box's side.
        if (serverReceiverAdditionalText.hasServerText()) {
            drawAdditionalData(canvas, serverIsDrawnAtLeft, servingSideRect.bottom + textPadding,
                    serverReceiverAdditionalText.serverAdditionalText.toUpperCase(), serverReceiverAdditionalText.serverAdditionalCount);
        } else if (serverReceiverAdditionalText.hasReceiverText()) {
            drawAdditionalData(canvas, !serverIsDrawnAtLeft, receivingSideRect.bottom + textPadding,
                    serverReceiverAdditionalText.receiverAdditionalText.toUpperCase(), serverReceiverAdditionalText.receiverAdditionalCount);
        }
    }

    /**
     * Count and label share one height, text height plus two paddings; each is as wide as its text
     * plus four paddings, so a 40px label with padding 5 is 60px wide.
     */
    protected void drawAdditionalData(Canvas canvas, boolean atLeft, int y, String text, String additionalCount) {
        int textOffset = (int) (_pAdditionalText.descent() + _pAdditionalText.ascent()) / 2;
        int countOffset = (int) (_pAdditionalCount.descent() + _pAdditionalCount.ascent()) / 2;

        _pAdditionalText.getTextBounds(text, 0, text.length(), sizeRect);
        int textHeight = sizeRect.height();
        int textWidth = sizeRect.width();

        _pAdditionalCount.getTextBounds(additionalCount, 0, additionalCount.length(), sizeRect);
        int countWidth = sizeRect.width();

        int additionalTextVerticalHeight = textHeight + textPadding * 2;
        int additionalCountHorizontalWidth = countWidth + textPadding * 4;
        int additionalTextHorizontalWidth = textWidth + textPadding * 4;

        // The count box hugs the outer edge and the label extends inward, overlapping it by the
        // corner radius.
        if (atLeft) {
            _additionalCountRect.left = bgRect.left;
            _additionalCountRect.top = y;
            _additionalCountRect.right = _additionalCountRect.left + additionalCountHorizontalWidth;
            _additionalCountRect.bottom = _additionalCountRect.top + additionalTextVerticalHeight;

            _additionalTextRect.left = _additionalCountRect.right - roundedCorners;
            _additionalTextRect.top = _additionalCountRect.top;
            _additionalTextRect.right = _additionalTextRect.left + additionalTextHorizontalWidth;
            _additionalTextRect.bottom = _additionalCountRect.bottom;
        } else {
            _additionalCountRect.right = bgRect.right;
            _additionalCountRect.left = _additionalCountRect.right - additionalCountHorizontalWidth;
            _additionalCountRect.top = y;
            _additionalCountRect.bottom = _additionalCountRect.top + additionalTextVerticalHeight;

            _additionalTextRect.right = _additionalCountRect.left + roundedCorners;
            _additionalTextRect.left = _additionalTextRect.right - additionalTextHorizontalWidth;
            _additionalTextRect.top = _additionalCountRect.top;
            _additionalTextRect.bottom = _additionalCountRect.bottom;
        }
        // The label is drawn first so the square count rectangle drawn after covers the label's
        // inner rounded corners.
        canvas.drawRoundRect(_additionalTextRect, roundedCorners, roundedCorners, _pAdditionalTextBg);
        // Subtracting the negative ascent-based offset lowers the baseline so the text centers
        // vertically.
        canvas.drawText(text, _additionalTextRect.centerX(), _additionalTextRect.centerY() - textOffset, _pAdditionalText);

        canvas.drawRect(_additionalCountRect, _pAdditionalCountBG);
        canvas.drawText(additionalCount, _additionalCountRect.centerX(), _additionalCountRect.centerY() - countOffset, _pAdditionalCount);
    }

    /**
     * Splits on "/" if present, otherwise on ","; "Alpha / Beta" yields "Alpha" and "Beta". A name
     * with neither gives one player; parts beyond the second are ignored. The caller must store
     * the returned object.
     */
    protected PlayerNames getPlayerNames(SRMatchBase match) {
        PlayerNames playerNames = new PlayerNames();

        String splitChar = match.getTeam1().getName().contains("/") ? "/" : ",";
        String[] team1Names = match.getTeam1().getName().split(splitChar);

        playerNames.team1Player1 = team1Names[0].trim();

        if (team1Names.length > 1) {
            playerNames.team1Player2 = team1Names[1].trim();
        }

        splitChar = match.getTeam2().getName().contains("/") ? "/" : ",";
        String[] team2Names = match.getTeam2().getName().split(splitChar);

        playerNames.team2Player1 = team2Names[0].trim();

        if (team2Names.length > 1) {
            playerNames.team2Player2 = team2Names[1].trim();
        }
        return playerNames;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both animators report here, so every frame of the bounce or the move redraws the view.
        invalidate();
    }

    public void setServiceIconY(float percent) {
        // Maps 0..1 to 0..(box height minus icon height); a 55px box and 20px icon give 0 to 35px.
        serviceIconY = (int) ((team1Rect.height() - serviceIcon.getHeight()) * percent);
    }

    /**
     * Each call moves by a fraction of the remaining distance, not of the original; top 20 toward
     * 200 at 0.5 gives 110, then at 0.6 gives 164. At 1 the full remainder is covered, so the box
     * lands exactly.
     */
    private void moveTeamRect(Rect rect, boolean moveUp, float percent) {
        int current = rect.top;
        // Using the left slots for both teams works because top and bottom slots each share one
        // top value.
        int destination = moveUp ? leftUp.top : leftDown.top;
        int diff = destination - current;

        int offset = Math.round(diff * percent);
        rect.offset(0, offset);
    }

    public void setTeamServiceMove(float percent) {
        if (team1ServicePositionNext != team1ServicePosition) {
            // Only RIGHT to LEFT counts as moving up for team 1; every other change, including to
            // or from NONE, moves down.
            boolean moveUp = team1ServicePosition == TeamServicePosition.RIGHT && team1ServicePositionNext == TeamServicePosition.LEFT;

            moveTeamRect(team1Rect, isRTL() ? !moveUp : moveUp, percent);
        }

        if (team2ServicePositionNext != team2ServicePosition) {
            // Team 2 mirrors team 1: only LEFT to RIGHT moves up, matching the layout rule in
            // calculateDimensions.
            boolean moveUp = team2ServicePosition == TeamServicePosition.LEFT && team2ServicePositionNext == TeamServicePosition.RIGHT;
            moveTeamRect(team2Rect, isRTL() ? !moveUp : moveUp, percent);
        }
    }

    /**
     * Service side.
     */
    protected enum ServiceType {
        /**
         * NONE cancels the icon animation and suppresses all service marks.
         */
        NONE,
        TEAM1,
        TEAM2
    }

    /**
     * Position of the service team relative to the halve of the pitch. In RTL mode reversed
     */

    protected enum TeamServicePosition {
        /**
         * NONE for either team centers both boxes vertically.
         */
        NONE,
        LEFT,
        RIGHT
    }
}
