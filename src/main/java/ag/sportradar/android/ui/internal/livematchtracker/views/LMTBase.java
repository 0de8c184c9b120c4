/*
 * An abstract Android view that draws a sports pitch and plays a match's events on it through
 * event renderers. setMatch registers the view as a listener for the match's tracked properties
 * and starts loading extra properties. New events from property changes, and one starting event
 * picked once loading ends, are passed to a LiveMatchTrackerQueue that holds this view as its
 * pitch. onDraw layers a cached pitch bitmap, branding, the current renderer and replay controls.
 * Style and layout changes drop the cached bitmap so the next draw rebuilds it. Replay is a small
 * state machine that taps drive, and it is active only for ended matches.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.components.PitchRenderer;
import ag.sportradar.android.ui.internal.base.SRView;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.android.ui.internal.common.Utils;
import ag.sportradar.android.ui.internal.interfaces.OnMatchReplayCallback;
import ag.sportradar.android.ui.internal.livematchtracker.LiveMatchTrackerQueue;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BarGraphIndividualStatRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.BaseIndividualStatRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.PieChartIndividualStatRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventScoreChange;
import ag.sportradar.sdk.models.SREventTennisScore;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchStat;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements MatchPitch so renderers and the queue can ask it for geometry, paints and new
 * renderers. Implements Callback<SRPropertyChange> so the view itself is the listener passed to
 * trackProperties and stopTracking.
 */
public abstract class LMTBase extends SRView implements MatchPitch, Callback<SRPropertyChange> {

    /**
     * Stays null until setMatch and is set back to null in destroyMatchAndQueue; every match
     * callback returns early while it is null.
     */
    private SRMatchBase match = null;
    private LiveMatchTrackerQueue queue;
    /**
     * Held in a field so the exact instance passed to loadProperties can later be passed to
     * cancelLoading.
     */
    private Callback<Enum[]> propertiesToLoadCallback = new Callback<Enum[]>() {
        @Override
        public void onSuccess(Enum[] enums) {
            LMTBase.this.onPropertiesLoaded(enums);
        }

        @Override
        public void onError(Throwable throwable) {

        }
    };
    /**
     * Set to the queue in setMatch. isReplayEnabled requires it to be non-null, so replay drawing
     * and taps are ignored until a match has been set with tracking.
     */
    private OnMatchReplayCallback replayCallback;
    /**
     * Looked up by event type in createRenderer only after the sport-specific map below has no
     * class for the event.
     */
    private HashMap<SRConstEventTypes, Class<? extends EventRenderer>> customRenderers = new HashMap<>();
    private HashMap<SRConstSports, HashMap<SRConstEventTypes, Class<? extends EventRenderer>>> customSportRenderers = new HashMap<>();
    /**
     * Kept so that stopTracking and cancelLoading get the same arrays and group that were
     * registered.
     */
    private ISRTrackableProperty<? super SRMatchBase>[] propertiesToTrack;
    private SRLoadableGroup<? super SRMatchBase> propertiesToLoad;
    private EventRenderer currentEventRenderer;
    private PitchRenderer pitchRenderer;
    /**
     * Built lazily from getMatchStatisticPriorityList and then reused, so the list is read only
     * once per view after it first returns non-null.
     */
    private Map<SRConstStatistics, Integer> matchBreakStatisticsPriorityMap = null;

    protected Typeface customTypeface = null;

    private boolean isRTL = false;
    private boolean showFormations = false;

    /**
     * Pitch width in pixels.
     */
    private int pitchWidth = Utils.convertDpToPixels(100, getResources());
    /**
     * Pitch height in pixels.
     */
    private int pitchHeight = Utils.convertDpToPixels(100, getResources());
    /**
     * Distance from left edge of the control to the left pitch line.
     */
    protected int pitchLeft;
    /**
     * Distance from top edge of the control to the top pitch line.
     */
    protected int pitchTop;
    /**
     * Distance from right edge of the control to the right pitch line.
     */
    protected int pitchRight;
    /**
     * Distance from bottom edge of the control to the bottom pitch line.
     */
    protected int pitchBottom;
    /**
     * Line thickness in pixels.
     */
    protected int pitchLinesSize = Utils.convertDpToPixels(2, getResources());
    /**
     * Center x of the control
     */
    protected float centerX;
    /**
     * Center y of the control
     */
    protected float centerY;

    /**
     * Null until setTextSizes is called; getTextSizes returns it as is.
     */
    private MatchPitch.TextSizes textSizes;

    private int pitchBackgroundColor;
    private int pitchLinesColor;
    protected int team1Color;
    protected int team2Color;
    protected int serviceTextColor = Color.WHITE;
    /**
     * Field initializers run after SRView's constructor returns, so getContext() and
     * getResources() are already usable here.
     */
    protected int serviceTextBgColor = ContextCompat.getColor(getContext(), R.color.lmtTextBackgroundColorNoAlpha);
    protected int servicePointCountTextColor = ContextCompat.getColor(getContext(), R.color.lmtTextColor);
    protected int servicePointCountBgColor = ContextCompat.getColor(getContext(), R.color.colorHighlight);

    private boolean isReplayEnabled = false;
    /**
     * UNKNOWN and STOPPED are drawn and handled alike: only the centred play control appears.
     */
    private ReplayState replayState = ReplayState.UNKNOWN;
    /**
     * The decoded bitmap sizes decide the tap rectangles computed in calculateDimensions.
     */
    private Bitmap replayPlay = BitmapFactory.decodeResource(getResources(), R.drawable.ico_replay);
    private Bitmap replayPause = BitmapFactory.decodeResource(getResources(), R.drawable.ico_pause);
    private Bitmap replayNext = BitmapFactory.decodeResource(getResources(), R.drawable.ico_next);
    private Bitmap replayPrevious = BitmapFactory.decodeResource(getResources(), R.drawable.ico_prev);
    private Bitmap replayStop = BitmapFactory.decodeResource(getResources(), R.drawable.ico_stop);
    private Bitmap bannerImage;
    /**
     * These stay empty (all zero) until calculateDimensions runs, and an empty Rect contains no
     * point, so early taps hit no control.
     */
    private Rect replayPreviousRect = new Rect();
    private Rect replayPauseRect = new Rect();
    private Rect replayPlayRect = new Rect();
    private Rect replayStopRect = new Rect();
    private Rect replayNextRect = new Rect();

    protected Rect bgRect = new Rect();
    protected Path pitchBounds = new Path();
    protected Paint _pBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint _pLines = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint _pTeam1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint _pTeam2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap brandingIcon;
    /**
     * The static pitch drawn once into a canvas-sized bitmap; it is null whenever it must be
     * rebuilt on the next onDraw.
     */
    private Bitmap cachedPitch;

    /**
     * initPitch runs after all field initializers, so the paints get the current color fields;
     * colors not yet set by a setter are still 0.
     */
    public LMTBase(Context context) {
        super(context);
        initPitch();
    }

    public LMTBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPitch();
    }

    protected SRMatchBase getMatch() {
        return match;
    }

    protected boolean isRTL() {
        return isRTL;
    }

    public boolean isShowFormations() {
        return showFormations;
    }

    /**
     * A null match is ignored. Setting a new match first unsubscribes the old one. The queue is
     * created before trackProperties because onSuccess and onPropertiesLoaded push events into it.
     * With formations shown, no queue or tracking is set up, but afterSetMatch still runs.
     */
    public final void setMatch(SRMatchBase match) {
        if (match == null) {
            return;
        }
        if (this.match != null) {
            destroyMatchAndQueue();
        }

        this.match = match;
        if (this.match != null && !isShowFormations()) {
            queue = new LiveMatchTrackerQueue(this, isRTL);
            replayCallback = queue;
            propertiesToTrack = getPropertiesToTrack();
            this.match.trackProperties(this, propertiesToTrack);
            propertiesToLoad = getPropertiesToLoad();
            if (propertiesToLoad != null) {
                this.match.loadProperties(propertiesToLoadCallback, propertiesToLoad);
            }
        }
        afterSetMatch(match);
    }

    /**
     * Only updates the field; the lines paint picks it up the next time initPitch runs, for
     * example when another setter refreshes the view.
     */
    public void setPitchLinesSize(int pitchLinesSize) {
        this.pitchLinesSize = pitchLinesSize;
    }

    public void setPitchBackgroundColor(int color) {
        pitchBackgroundColor = color;
        refreshUI();
    }

    public void setPitchLinesColor(int color) {
        pitchLinesColor = color;
        refreshUI();
    }

    public void setTeam1Color(int team1Color) {
        this.team1Color = team1Color;
        refreshUI();
    }

    public void setTeam2Color(int team2Color) {
        this.team2Color = team2Color;
        refreshUI();
    }

    public void setServicePointCountBgColor(int servicePointCountBgColor) {
        this.servicePointCountBgColor = servicePointCountBgColor;
        refreshUI();
    }

    public void setServicePointCountTextColor(int servicePointCountTextColor) {
        this.servicePointCountTextColor = servicePointCountTextColor;
        refreshUI();
    }

    public void setServiceTextBgColor(int serviceTextBgColor) {
        this.serviceTextBgColor = serviceTextBgColor;
        refreshUI();
    }

    public void setServiceTextColor(int serviceTextColor) {
        this.serviceTextColor = serviceTextColor;
        refreshUI();
    }

    /**
     * Forwards the flag to a live queue and requests a new layout so the geometry is computed
     * again.
     */
    public void setRTL(boolean value) {
        isRTL = value;
        if (queue != null) {
            queue.setRTL(value);
        }
        requestLayout();
    }

    /**
     * Read only in setMatch, so it must be set before the match to change how that match is
     * handled.
     */
    public void setShowFormations(boolean showFormations) {
        this.showFormations = showFormations;
    }

    public void setReplayEnabled(boolean value) {
        isReplayEnabled = value;
        refreshUI();
    }

    /**
     * Replaces the whole map; it is consulted on the next createRenderer call, and renderers
     * already created keep their class.
     */
    public void setCustomRenderers(HashMap<SRConstEventTypes, Class<? extends EventRenderer>> customRenderers) {
        this.customRenderers = customRenderers;
    }

    public void setCustomSportRenderers(HashMap<SRConstSports, HashMap<SRConstEventTypes, Class<? extends EventRenderer>>> customSportRenderers) {
        this.customSportRenderers = customSportRenderers;
    }

    /**
     * Dropping the cached bitmap makes the next onDraw call this renderer's drawPitch instead of
     * the subclass's own.
     */
    public void setPitchRenderer(PitchRenderer renderer) {
        pitchRenderer = renderer;
        destroyMatchPitchImage();
        postInvalidate();
    }

    public void removePitchRenderer() {
        pitchRenderer = null;
        destroyMatchPitchImage();
        postInvalidate();
    }

    /**
     * Only stores the bitmap; destroy recycles it, so the caller must not use it afterwards.
     */
    public void setBrandingIcon(Bitmap icon) {
        brandingIcon =  icon;
    }

    public void setBannerImage(Bitmap bannerImage) {
        this.bannerImage = bannerImage;
    }

    /**
     * Merges into the existing icons: icons for other types are kept, and an icon for the same
     * type is replaced.
     */
    public void setEventIcons(Map<SRConstEventTypes, Bitmap> eventIcons) {
        this.eventIcons.putAll(eventIcons);
    }

    public void setTextSizes(TextSizes textSizes) {
        this.textSizes = textSizes;
    }

    /**
     * A sport listed here shows only its listed statistics (none if mapped to null); a sport not
     * listed shows all of them, see showStatistic.
     */
    public void setFilteredSportStatistics(Map<SRConstSports, List<SRConstStatistics>> filteredSportStatistics) {
        this.filteredSportStatistics = filteredSportStatistics;
    }

    public void setCustomTypeface(Typeface typeface) {
        this.customTypeface = typeface;
        refreshUI();
    }

    @Override
    protected int getDesiredWidth() {
        return pitchWidth;
    }

    @Override
    protected int getDesiredHeight() {
        return pitchHeight;
    }

    /**
     * Recomputes all geometry from the current pitch size and padding. The cached pitch is dropped
     * first so it is redrawn at the new size. The outline is inset by 1.7% of the width; for
     * example, a width of 1000 gives an inset of 17 px.
     */
    @Override
    protected void calculateDimensions() {
        destroyMatchPitchImage();

        bgRect.set(getPaddingLeft(), getPaddingTop(), pitchWidth + getPaddingLeft(), pitchHeight + getPaddingTop());

        int outerLineDiff = (int) ( getPitchWidth()*0.017f);

        // pitch boundary path
        pitchBounds.reset();
        pitchBounds.moveTo(bgRect.left + outerLineDiff, bgRect.top + outerLineDiff);
        pitchBounds.lineTo(bgRect.right - outerLineDiff, bgRect.top + outerLineDiff);
        pitchBounds.lineTo(bgRect.right - outerLineDiff, bgRect.bottom - outerLineDiff);
        pitchBounds.lineTo(bgRect.left + outerLineDiff, bgRect.bottom - outerLineDiff);
        pitchBounds.lineTo(bgRect.left + outerLineDiff, bgRect.top + outerLineDiff);

        // pitchWidth / 2 is integer division before the float assignment, so a width of 1001 gives
        // 500, not 500.5.
        centerX = getPaddingLeft() + pitchWidth / 2;
        centerY = getPaddingTop() + pitchHeight / 2;

        // The four strip controls sit in the top-right corner of the pitch, placed right to left
        // (next, stop, pause, previous), each one's right edge at the previous one's left edge.
        replayNextRect.right = getPaddingLeft() + getPitchWidth();
        replayNextRect.top = getPaddingTop();
        replayNextRect.left = replayNextRect.right - replayNext.getWidth();
        replayNextRect.bottom = replayNextRect.top + replayNext.getHeight();

        replayStopRect.right = replayNextRect.left;
        replayStopRect.top = replayNextRect.top;
        replayStopRect.left = replayStopRect.right - replayStop.getWidth();
        replayStopRect.bottom = replayStopRect.top + replayStop.getHeight();

        replayPauseRect.right = replayStopRect.left;
        replayPauseRect.top = replayNextRect.top;
        replayPauseRect.left = replayPauseRect.right - replayPause.getWidth();
        replayPauseRect.bottom = replayPauseRect.top + replayPause.getHeight();

        replayPreviousRect.right = replayPauseRect.left;
        replayPreviousRect.top = replayNextRect.top;
        replayPreviousRect.left = replayPreviousRect.right - replayPrevious.getWidth();
        replayPreviousRect.bottom = replayPreviousRect.top + replayPrevious.getHeight();

        // Centres play on the pitch. For example, centerX 500 and an icon 96 px wide give left =
        // 452 and right = 548.
        replayPlayRect.left = (int) (centerX - replayPlay.getWidth() / 2);
        replayPlayRect.right = replayPlayRect.left + replayPlay.getWidth();
        replayPlayRect.top = (int) (centerY - replayPlay.getHeight() / 2);
        replayPlayRect.bottom = replayPlayRect.top + replayPlay.getHeight();
    }

    /**
     * Leaves the given margins around the pitch (subclasses call it in calculateDimensions): the
     * margins become the offsets renderers place events with, the rectangle inside them (returned)
     * the bounds they clip to.
     */
    protected Rect insetPitch(int horizontalInset, int verticalInset) {
        Rect inner = new Rect(bgRect.left + horizontalInset, bgRect.top + verticalInset,
                bgRect.right - horizontalInset, bgRect.bottom - verticalInset);
        pitchLeft = horizontalInset;
        pitchRight = horizontalInset;
        pitchTop = verticalInset;
        pitchBottom = verticalInset;
        // This discards the outline built in calculateDimensions, so it must be called after that
        // method has run, or the outline is built again over it.
        pitchBounds.reset();
        pitchBounds.addRect(inner.left, inner.top, inner.right, inner.bottom, Path.Direction.CW);
        return inner;
    }

    /**
     * Reused on every measure pass so getChildDesiredDimensions allocates nothing.
     */
    private Rect desiredDimensions = new Rect();

    @Override
    protected Rect getChildDesiredDimensions(int availableWidth, int availableHeight) {
        // Sets the pitch size as a side effect that every pitch getter reads. The height is 44% of
        // the width, truncated; for example, 1000 gives 440.
        pitchWidth = availableWidth;
        pitchHeight = (int) (availableWidth * 0.44);
        desiredDimensions.set(0, 0, pitchWidth, pitchHeight);
        return desiredDimensions;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw background rectangle
        canvas.drawRect(bgRect, _pBg);

        // init internal match pitch representation with specific measurements
        if (cachedPitch == null) {
            // Sized to the whole canvas and drawn at 0,0, so drawPitch works in view coordinates,
            // padding included.
            cachedPitch = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            if (pitchRenderer != null) {
                pitchRenderer.drawPitch(new Canvas(cachedPitch), isRTL);
            } else {
                drawPitch(new Canvas(cachedPitch), isRTL);
            }
        }

        canvas.drawBitmap(cachedPitch, 0, 0, null);

        if (brandingIcon != null) {
            drawBrandingBitmaps(canvas, brandingIcon);
        }

        // Layer order: background, cached pitch, branding, subclass pre-hook, current event,
        // subclass post-hook, then replay controls on top.
        onPreEventRender(canvas);
        if (currentEventRenderer != null) {
            currentEventRenderer.render(canvas);
        }
        onPostEventRender(canvas);

        // draw replay UI
        if (isReplayEnabled()) {
            // PAUSED shows stop and play, PLAYING shows the four-button strip, and any other state
            // shows only play.
            switch (replayState) {
                case PAUSED:
                    canvas.drawBitmap(replayStop, replayStopRect.left, replayStopRect.top, _pBg);
                    canvas.drawBitmap(replayPlay, replayPlayRect.left, replayPlayRect.top, _pBg);
                    break;
                case PLAYING:
                    canvas.drawBitmap(replayPrevious, replayPreviousRect.left, replayPreviousRect.top, _pBg);
                    canvas.drawBitmap(replayPause, replayPauseRect.left, replayPauseRect.top, _pBg);
                    canvas.drawBitmap(replayStop, replayStopRect.left, replayStopRect.top, _pBg);
                    canvas.drawBitmap(replayNext, replayNextRect.left, replayNextRect.top, _pBg);
                    break;
                case UNKNOWN:
                case STOPPED:
                default:
                    canvas.drawBitmap(replayPlay, replayPlayRect.left, replayPlayRect.top, _pBg);
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP. The method still returns true for every event, so the view keeps
        // receiving the rest of each gesture after ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isReplayEnabled()) {
                boolean invalidate = false;
                // Play is tested first. In PLAYING state the switch has no matching case, so a tap
                // inside the play rect does nothing.
                if (replayPlayRect.contains((int)event.getX(), (int)event.getY())) {
                    switch (replayState) {
                        case PAUSED:
                            invalidate = true;
                            replayState = ReplayState.PLAYING;
                            replayCallback.onPlay();
                            break;
                        case STOPPED:
                        case UNKNOWN:
                            invalidate = true;
                            // Starting from STOPPED or UNKNOWN queues the match's whole event list
                            // again before onPlay; resuming from PAUSED only calls onPlay.
                            queue.queueEvents(match.getEvents());
                            replayState = ReplayState.PLAYING;
                            replayCallback.onPlay();
                            break;
                    }
                } else if (replayState == ReplayState.PLAYING && replayPauseRect.contains((int)event.getX(), (int)event.getY())) {
                    invalidate = true;
                    replayState = ReplayState.PAUSED;
                    replayCallback.onPause();
                } else if ((replayState == ReplayState.PLAYING || replayState == ReplayState.PAUSED)
                        && replayStopRect.contains((int)event.getX(), (int)event.getY())) {
                    invalidate = true;
                    replayState = ReplayState.STOPPED;
                    replayCallback.onStop();
                } else if (replayState == ReplayState.PLAYING && replayPreviousRect.contains((int)event.getX(), (int)event.getY())) {
                    // Previous and next leave the state unchanged, so they cause no redraw here.
                    replayCallback.onPreviousEvent();
                } else if (replayState == ReplayState.PLAYING && replayNextRect.contains((int)event.getX(), (int)event.getY())) {
                    replayCallback.onNextEvent();
                }

                if (invalidate) {
                    invalidate();
                }
            }
        }
        return true;
    }

    /**
     * Called at the end of every setMatch with a non-null match, including when formations skip
     * tracking.
     */
    protected void afterSetMatch(SRMatchBase match) {

    }

    /**
     * Copies the style fields into the paints. refreshUI calls it again after each style setter.
     */
    protected void initPitch() {
        _pBg.setStyle(Paint.Style.FILL);
        _pBg.setColor(pitchBackgroundColor);

        _pLines.setStyle(Paint.Style.STROKE);
        _pLines.setStrokeWidth(pitchLinesSize);
        _pLines.setColor(pitchLinesColor);

        _pTeam1.setStyle(Paint.Style.FILL);
        _pTeam1.setColor(team1Color);

        _pTeam2.setStyle(Paint.Style.FILL);
        _pTeam2.setColor(team2Color);
    }

    /**
     * Called only while rebuilding the cached bitmap, with a canvas the size of the whole view.
     */
    protected abstract void drawPitch(Canvas canvas, boolean isRTL);

    protected void onPreEventRender(Canvas canvas) {

    }

    protected void onPostEventRender(Canvas canvas) {

    }

    protected boolean isReplayEnabled() {
        // All four must hold. For a live match this is false, so no controls are drawn and taps
        // are ignored; isInReplayMode returns the same value.
        return isReplayEnabled && replayCallback != null && match != null && match.isEndedMatch();
    }

    /**
     * Only score-change and tennis-score events get a default renderer, showing each team's
     * integer as text; every other type returns null.
     */
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        ScoreEventRenderer renderer = null;
        switch (event.getTypeId()) {
            case EVENTTYPE_SCORE_CHANGED:
                SREventScoreChange score = (SREventScoreChange)event;
                renderer = new ScoreEventRenderer(this, event);
                renderer.setScore("" + score.getResult().getTeam1Int(), "" + score.getResult().getTeam2Int());
                break;
            case EVENTTYPE_TENNIS_SCORE_CHANGED:
                SREventTennisScore tennisScore = (SREventTennisScore)event;
                renderer = new ScoreEventRenderer(this, event);
                renderer.setScore("" + tennisScore.getGameScore().getTeam1Int(), "" + tennisScore.getGameScore().getTeam2Int());
                break;
        }
        return renderer;
    }

    protected void drawBrandingBitmaps(Canvas canvas, Bitmap brandingIcon) {
        // Scales the icon so its width is 25% of the pitch width. For example, a pitch of 1000x440
        // and an icon 200 px wide give a scale of 1.25 and a width of 250. The icon is drawn at x
        // 155 and y 110, and again at x 595 with its bottom at y 330. Padding is not added to
        // these positions.
        float scaleFactor = 0.25f * getPitchWidth() / brandingIcon.getWidth();
        float width = brandingIcon.getWidth() * scaleFactor;
        float height = brandingIcon.getHeight() * scaleFactor;
        Matrix upLeft = new Matrix();
        upLeft.postScale(scaleFactor, scaleFactor);
        Matrix downRight = new Matrix();
        downRight.postScale(scaleFactor, scaleFactor);
        upLeft.postTranslate(0.28f * pitchWidth - (width / 2), 0.25f * getPitchHeight());
        downRight.postTranslate(0.72f * pitchWidth - (width / 2), 0.75f * getPitchHeight() - height);
        canvas.drawBitmap(brandingIcon, upLeft, null);
        canvas.drawBitmap(brandingIcon, downRight, null);
    }

    protected SRConstEventTypes[] getBannerEventTypes() {
        return new SRConstEventTypes[0];
    }

    /**
     * An empty list means findLastRepeatableEvent accepts every event type.
     */
    protected List<SRConstEventTypes> getHandledRepeatableEvents() {
        return Collections.emptyList();
    }

    /**
     * Unsubscribes from the match, then frees the pitch cache and the branding and banner bitmaps.
     */
    public void destroy() {
        destroyMatchAndQueue();
        destroyMatchPitchImage();

        if (brandingIcon != null) {
            brandingIcon.recycle();
            brandingIcon = null;
        }

        if (bannerImage != null) {
            bannerImage.recycle();
            bannerImage = null;
        }
    }

    private void destroyMatchPitchImage() {
        if (cachedPitch != null) {
            cachedPitch.recycle();
            cachedPitch = null;
        }
    }


    /**
     * Unsubscribes with the same arrays and callback that were registered. Clearing match makes
     * any late callback return early.
     */
    private void destroyMatchAndQueue() {
        if (match != null){
            match.stopTracking(this, propertiesToTrack);
            if (propertiesToLoad != null) {
                match.cancelLoading(propertiesToLoadCallback, propertiesToLoad);
            }
            match = null;
        }


        if (queue != null) {
            queue.destroy();
        }
    }

    /**
     * The order matters: the cache is dropped and the paints are reapplied before invalidate, so
     * the next draw rebuilds the pitch with the new values. The new layout pass gives rebuilt
     * text paints their sizes again.
     */
    private void refreshUI() {
        destroyMatchPitchImage();
        initPitch();
        invalidate();
        requestLayout();
    }

    @Override
    public void onSuccess(SRPropertyChange srPropertyChange) {
        // Only event changes are handled; Statistics and PeriodStatistics changes are tracked but
        // ignored here.
        if (match == null) {
            return;
        }

        if (srPropertyChange.getProperty() == SRMatchProperties.Trackable.Events) {
            // A LinkedHashSet keeps the events in order and drops duplicates.
            Set<SREvent> events = new LinkedHashSet<>();
            // The first notification has no old value, so only the latest event is queued rather
            // than the whole history; later ones queue just the diff.
            if (srPropertyChange.getOldValue() == null) {
                events.add(match.getLastEvent());
            } else {
                events.addAll((ArrayList<SREvent>)srPropertyChange.getDiff());
            }
            queue.queueEvents(events);
        }
    }

    @Override
    public void onError(Throwable throwable) {

    }

    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        // Subclasses may override this. Events must stay in the list for onSuccess to queue
        // anything.
        return new ISRTrackableProperty[]{SRMatchProperties.Trackable.Events,
                SRMatchProperties.Trackable.Statistics,
                SRMatchProperties.Trackable.PeriodStatistics
        };
    }

    /**
     * Returning null skips loading, and then onPropertiesLoaded never runs, so no starting event
     * is queued.
     */
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return new SRLoadableGroup<>(SRMatchProperties.Trackable.Statistics,
                SRMatchProperties.Trackable.PeriodStatistics);
    }

    /**
     * Runs once the loaded properties arrive. It queues at most one event to open the display,
     * preferring a persistent or statistics event. The repeatable event is not searched for while
     * the match is in a break.
     */
    protected void onPropertiesLoaded(Enum[] enums) {
        if (match == null) {
            return;
        }

        SREvent lastPersistentEvent = findLastPersistentEvent(match);
        SREvent repeatableEvent = isMatchInBreakTime() ? null : findLastRepeatableEvent(match);

        if (lastPersistentEvent != null) {
            queue.queueEvents(Collections.singleton(lastPersistentEvent));
        } else if (repeatableEvent != null) {
            queue.queueEvents(Collections.singleton(repeatableEvent));
        }
    }

    /**
     * Scans every event in order and keeps one of the ball coordinates, attacking view or ball
     * possession types. An attacking view or possession event replaces whatever is held. A ball
     * coordinates event replaces only nothing or a view/possession event. So for AV, BC1, BC2 the
     * result is BC1, for BC1, AV it is AV, and for BC1, BC2 it is BC1.
     */
    private SREvent findLastRepeatableEvent(SRMatchBase <?, ?, ?> match) {
        SREvent event = null;
        if (match.getEvents() != null) {
            for (SREvent e : match.getEvents()) {
                if (getHandledRepeatableEvents().size() > 0 && !getHandledRepeatableEvents().contains(e.getTypeId())) {
                    continue;
                }
                if (e.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_COORDINATES
                        || e.getTypeId() == SRConstEventTypes.EVENTTYPE_ATTACKING_VIEW
                        || e.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_POSSESSION) {
                    if (!(event == null || e.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_COORDINATES)) {
                        event = e;
                        continue;
                    }
                    if (!(event == null ||
                            event.getTypeId() == SRConstEventTypes.EVENTTYPE_ATTACKING_VIEW ||
                            event.getTypeId() == SRConstEventTypes.EVENTTYPE_BALL_POSSESSION)) {
                        continue;
                    }
                    event = e;
                }
            }
        }
        return event;
    }


    /**
     * In a break, it scans the whole history for the last statistics or persistent event.
     * Otherwise it looks only at the latest event and keeps it if it qualifies.
     */
    private SREvent findLastPersistentEvent(SRMatchBase <?, ?, ?> match) {
        SREvent event = null;
        if (match.getEvents() != null) {
            if (isMatchInBreakTime()) {
                for (SREvent e : match.getEvents()) {
                    if (isMatchStatisticEvent(e) || isPersistentEvent(e)) {
                        event = e;
                    }
                }
            } else if (match.getLastEvent() != null) {
                event =  match.getLastEvent();
                if (!(isMatchStatisticEvent(event) || isPersistentEvent(event))) {
                    event = null;
                }
            }
        }
        return event;
    }


    /**
     * Only these five event types count as persistent.
     */
    private boolean isPersistentEvent(SREvent event) {
        boolean persistent = false;
        switch (event.getTypeId()) {
            case EVENTTYPE_MATCH_ENDED:
            case EVENTTYPE_PERIOD_STARTED:
            case EVENTTYPE_SECOND_PERIOD_STARTED:
            case EVENTTYPE_TIMEOUT:
            case EVENTTYPE_FREE_THROW:
                persistent = true;
                break;

        }
        return persistent;
    }

    /**
     * Only these six sports can be in a break. The status must then be one of the six break-like
     * statuses.
     */
    private boolean isMatchInBreakTime() {
        boolean inBreakTime = false;
        boolean sportHasBreaks = false;
        switch (match.getSportId()) {
            case SPORT_SOCCER:
            case SPORT_HANDBALL:
            case SPORT_ICE_HOCKEY:
            case SPORT_FIELD_HOCKEY:
            case SPORT_AUSSIE_RULES:
            case SPORT_RUGBY:
                sportHasBreaks = true;
                break;
            default:
                break;
        }

        if (sportHasBreaks) {
            switch (match.getStatus().getId()) {
                case MATCHSTATUS_HALFTIME:
                case MATCHSTATUS_ENDED:
                case MATCHSTATUS_AWAITING_EXTRA_TIME:
                case MATCHSTATUS_EXTRA_TIME_HALFTIME:
                case MATCHSTATUS_AWAITING_PENALTIES:
                case MATCHSTATUS_PAUSED:
                    inBreakTime = true;
                    break;
            }
        }

        return inBreakTime;
    }


    ////////////////////////////////////////////////
    // PITCH CALLBACK
    ///////////////////////////////////////////////

    @Override
    public EventRenderer getCurrentRenderer() {
        // The renderer last set by renderEvent, possibly null.
        return currentEventRenderer;
    }

    @Override
    public void redraw() {
        invalidate();
    }

    @Override
    public void addOnSizeChangeListener(View.OnLayoutChangeListener listener) {
        addOnLayoutChangeListener(listener);
    }

    @Override
    public void removeOnSizeChangeListener(View.OnLayoutChangeListener listener) {
        removeOnLayoutChangeListener(listener);
    }

    @Override
    public void renderEvent(EventRenderer eventRenderer) {
        // The previous renderer is only replaced here; show is called on the new one, and a null
        // renderer clears the current one.
        currentEventRenderer = eventRenderer;
        if (currentEventRenderer != null) {
            currentEventRenderer.show();
        }
    }

    @Override
    public void onEventHidden(EventRenderer eventRenderer) {

    }

    @Override
    public void onPreEventRender(Canvas canvas, SRConstEventTypes eventType) {
        // Draws the banner only for the subclass's banner event types. The banner is stretched
        // separately in x and y to fill the pitch from the origin; for example, a banner of
        // 500x200 on a pitch of 1000x440 scales by 2 and 2.2.
        if (bannerImage != null && Arrays.asList(getBannerEventTypes()).contains(eventType)) {
            Matrix transition = new Matrix();
            float scaleX = (float) getPitchWidth() / bannerImage.getWidth();
            float scaleY = (float) getPitchHeight() / bannerImage.getHeight();
            transition.postScale(scaleX, scaleY);
            canvas.drawBitmap(bannerImage, transition, null);
        }
    }

    @Override
    public EventRenderer createRenderer(SREvent ev) {

        // MATCH BREAK HOOK, SHOW STATS
        if (ev == null) {
            // A statistics event outside replay gets a statistics panel; any other event goes
            // through the sport map, then the type map, then the default renderer.
            return null;
        } else if (isMatchStatisticEvent(ev) && !isInReplayMode()) {
            StatisticsRenderer statisticsRenderer = new StatisticsRenderer(this, ev);
            statisticsRenderer.setTitle(EventUtils.getEventTitle(ev, getResources()));
            statisticsRenderer.setRenderers(createStatRenderers(match));
            return statisticsRenderer;
        }
        Class<? extends EventRenderer> eventClass = null;
        if (customSportRenderers.containsKey(ev.getSportId())) {
            // If the sport has a map but no class for this type, lookup falls through to the
            // type-only map.
            HashMap customSportRenderer = customSportRenderers.get(ev.getSportId());
            eventClass = (Class<? extends EventRenderer>) customSportRenderer.get(ev.getTypeId());
        }

        if (eventClass == null) {
            eventClass = customRenderers.get(ev.getTypeId());
        }

        if (eventClass != null) {
            Constructor constructor = null;
            try {
                // A custom renderer needs a constructor taking exactly (MatchPitch, SREvent). If
                // it is missing, inaccessible or throws, the trace is printed and the default
                // renderer is used instead.
                constructor = eventClass.getDeclaredConstructor(MatchPitch.class, SREvent.class);
                return (EventRenderer) constructor.newInstance(LMTBase.this, ev);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return createDefaultEventRenderer(ev);
    }

    @Override
    public Paint getTeam1Paint() {
        return _pTeam1;
    }

    @Override
    public Paint getTeam2Paint() {
        return _pTeam2;
    }

    @Override
    public int getPitchHeight() {
        return pitchHeight;
    }

    @Override
    public int getPitchWidth() {
        return pitchWidth;
    }

    @Override
    public int getPitchDimenConstant() {
        return 300;
    }

    @Override
    public Rect getPitchOffset() {
        // A new Rect on each call; right and bottom hold inset distances, not coordinates.
        return new Rect(pitchLeft, pitchTop, pitchRight, pitchBottom);
    }

    @Override
    public ReplayState getReplayState() {
        return replayState;
    }

    @Override
    public boolean isInReplayMode() {
        // True whenever replay is possible for an ended match, whatever the current replayState.
        return isReplayEnabled();
    }

    @Override
    public void onReplayEnded() {
        // Going back to UNKNOWN shows only the play control, and the next play tap queues all
        // events again.
        replayState = ReplayState.UNKNOWN;
        invalidate();
    }

    private Map<SRConstEventTypes, Bitmap> eventIcons = new HashMap<>();

    @Override
    public Bitmap getCustomEventIcon(SREvent event) {
        // Returns null both when the type has no entry and when it is mapped to null.
        if (eventIcons.containsKey(event.getTypeId())) {
            Bitmap icon = eventIcons.get(event.getTypeId());
            if (icon != null) {
                return icon;
            }
        }

        return null;
    }

    @Override
    public TextSizes getTextSizes() {
        return textSizes;
    }

    @Override
    public Path getPitchBounds() {
        return pitchBounds;
    }

    @Override
    public Typeface getCustomTypeface() {
        return customTypeface;
    }

    private boolean isMatchStatisticEvent(SREvent event) {
        // Three cases make an event show statistics. An ended match's match-ended event outside
        // replay is one; a timeout event in a listed sport is another. During a live break status,
        // a period-start or match-ended event of any sport is the third.
        if (event == null || match == null || match.getStatus() == null) {
            return false;
        }

        if (match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED
                && event.getTypeId() == SRConstEventTypes.EVENTTYPE_MATCH_ENDED
                && !isInReplayMode()) {
            return true;
        }

        if (isTimeOutStatisticEvent(event)) {
            return true;
        }

        if (!match.isLiveMatch()) {
            return false;
        }

        // during a live break, a period start or match end event shows statistics
        if ((match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_HALFTIME
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_ENDED
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_AWAITING_EXTRA_TIME
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_EXTRA_TIME_HALFTIME
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_PAUSED
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_AWAITING_PENALTIES)
                && (event.getTypeId() == SRConstEventTypes.EVENTTYPE_PERIOD_STARTED
                || event.getTypeId() == SRConstEventTypes.EVENTTYPE_MATCH_ENDED)) {
            return true;
        }

        return false;
    }

    protected boolean isTimeOutStatisticEvent(SREvent event) {
        // Only live matches in these seven sports treat a timeout event as a statistics break.
        if (!match.isLiveMatch()) {
            return false;
        }

        boolean timeoutStatistic = false;
        switch (match.getSportId()) {
            case SPORT_HANDBALL:
            case SPORT_RUGBY:
            case SPORT_BASKETBALL:
            case SPORT_BEACH_VOLLEY:
            case SPORT_VOLLEYBALL:
            case SPORT_BADMINTON:
            case SPORT_TABLE_TENNIS:
                if (event.getTypeId() == SRConstEventTypes.EVENTTYPE_TIMEOUT) {
                    timeoutStatistic = true;
                }
                break;
        }
        return timeoutStatistic;
    }

    private Map<SRConstSports, List<SRConstStatistics>> filteredSportStatistics = new HashMap<>();

    private boolean showStatistic(SRConstSports sportId, SRConstStatistics statType) {
        // A sport missing from the filter shows every statistic; a listed sport shows only its
        // listed ones, and none if its list is null.
        if (filteredSportStatistics.containsKey(sportId)) {
            return filteredSportStatistics.get(sportId) != null && filteredSportStatistics.get(sportId).contains(statType);
        } else {
            return true;
        }
    }

    /**
     * Builds the panel rows. Stats are filtered, sorted by priority index, and turned into one
     * renderer each until the limit is reached. Null stats are skipped, along with types missing
     * from the priority map, repeated types (first occurrence wins) and types the sport filter
     * hides. Missing context, missing stats or a null priority map give an empty list.
     */
    public List<BaseIndividualStatRenderer> createStatRenderers(SRMatchBase match) {
        List<SRMatchStat> matchStats = match.getMatchStatistics();
        Map<SRConstStatistics, Integer> priorityMap = getMatchStatisticPriorityMap();

        if (getContext() == null || matchStats == null || matchStats.size() < 1 || priorityMap == null) {
            return new ArrayList<>();
        }

        Set<SRConstStatistics> addedStatTypes = new HashSet<>();
        List<SRMatchStat> orderedMatchStats = new ArrayList<>();
        for (SRMatchStat stat : matchStats) {
            if (stat == null || stat.getType() == null) {
                continue;
            }
            if (!priorityMap.containsKey(stat.getType())) {
                continue;
            }
            if (addedStatTypes.contains(stat.getType())) {
                continue;
            }
            if (!showStatistic(match.getSportId(), stat.getType())) {
                continue;
            }
            addedStatTypes.add(stat.getType());
            orderedMatchStats.add(stat);
        }
        Collections.sort(orderedMatchStats, new Comparator<SRMatchStat>() {
            @Override
            public int compare(SRMatchStat lhs, SRMatchStat rhs) {
                // Every stat here passed the containsKey check, so both lookups return an index.
                // Distinct types always have distinct indices, so the order is fully fixed.
                int indexLhs = priorityMap.get(lhs.getType());
                int indexRhs = priorityMap.get(rhs.getType());
                return indexLhs < indexRhs
                        ? -1
                        : (indexLhs == indexRhs
                                ? 0
                                : 1);
            }
        });

        List<BaseIndividualStatRenderer> renderers = new ArrayList<>();
        int statLimitLeft = getMatchStatisticsLimit();
        int renderersCount = 0;
        for (SRMatchStat stat : orderedMatchStats) {
            BaseIndividualStatRenderer renderer = null;
            switch (getStatisticRendererType(stat, match)) {
                case BAR_GRAPH:
                    renderer = new BarGraphIndividualStatRenderer(this);
                    break;
                case PIE_CHART:
                    renderer = new PieChartIndividualStatRenderer(this);
                    break;
            }
            // Stats whose value type has no renderer are skipped and do not count toward the
            // limit.
            if (renderer == null) {
                continue;
            }
            renderer.init(getContext());
            updateStatValues(renderer, stat);
            renderers.add(renderer);
            renderersCount += 1;
            // A limit of 0 or less means no limit (the default is -1). With a limit of 3 and five
            // renderable stats, only the first three by priority are kept.
            if (statLimitLeft > 0 && renderersCount >= statLimitLeft) {
                break;
            }
        }

        return renderers;
    }

    protected List<SRConstStatistics> getMatchStatisticPriorityList() {
        // The default priority is the enum's declaration order.
        return Arrays.asList(SRConstStatistics.values());
    }

    protected int getMatchStatisticsLimit() {
        return -1;
    }

    private Map<SRConstStatistics, Integer> getMatchStatisticPriorityMap() {
        if (matchBreakStatisticsPriorityMap == null) {
            List<SRConstStatistics> stats = getMatchStatisticPriorityList();
            // A null list leaves the cache unset, so each later call asks for the list again.
            if (stats == null) {
                return null;
            }
            matchBreakStatisticsPriorityMap = new HashMap<>();
            int index = 0;
            for (SRConstStatistics stat : stats) {
                this.matchBreakStatisticsPriorityMap.put(stat, index);
                index += 1;
            }
        }
        return matchBreakStatisticsPriorityMap;
    }

    private BaseIndividualStatRenderer.StatRendererType getStatisticRendererType(SRMatchStat stat, SRMatchBase match) {
        // NUMBER values get a bar graph and PERCANTAGE values a pie chart; anything else, or a
        // missing value type, gives UNKNOWN.
        if (stat == null || stat.getType() == null || stat.getType().getValueType(match.getSportId()) == null) {
            return BaseIndividualStatRenderer.StatRendererType.UNKNOWN;
        }
        BaseIndividualStatRenderer.StatRendererType type = BaseIndividualStatRenderer.StatRendererType.UNKNOWN;
        switch (stat.getType().getValueType(match.getSportId())) {
            case NUMBER:
                type =  BaseIndividualStatRenderer.StatRendererType.BAR_GRAPH;
                break;
            case PERCANTAGE:
                type = BaseIndividualStatRenderer.StatRendererType.PIE_CHART;
                break;
        }
        return type;
    }

    private void updateStatValues(BaseIndividualStatRenderer renderer, SRMatchStat stat) {
        if (renderer == null || stat == null) {
            return;
        }
        BaseIndividualStatRenderer.StatisticData data = renderer.getData();
        if (data == null) {
            // Creates and attaches data when the renderer has none yet. The title is always
            // refreshed, while values and display strings are recomputed only when they differ or
            // a display string is empty.
            data = new BaseIndividualStatRenderer.StatisticData();
            renderer.setData(data);
        }
        data.title = stat.getName();
        if (data.value1 != stat.getValueTeam1() || TextUtils.isEmpty(data.displayValue1)
                || data.value2 != stat.getValueTeam2() || TextUtils.isEmpty(data.displayValue2)) {
            data.value1 = getBarGraphStatisticValue(stat, stat.getValueTeam1());
            data.value2 = getBarGraphStatisticValue(stat, stat.getValueTeam2());

            if (renderer instanceof BarGraphIndividualStatRenderer) {
                data.displayValue1 = String.valueOf(data.value1);
                data.displayValue2 = String.valueOf(data.value2);
            } else if (renderer instanceof PieChartIndividualStatRenderer) {
                // Each side is rounded up. For example, values 1 and 2 give 34% and 67%; two zeros
                // give 0% each.
                data.displayValue1 = String.format("%d%%", calculatePercentage(data.value1, data.value2));
                data.displayValue2 = String.format("%d%%", calculatePercentage(data.value2, data.value1));
            }

        }
    }

    private static int getBarGraphStatisticValue(SRMatchStat stat, int itemValue) {
        if (stat == null || stat.getType() == null) {
            return 0;
        }
        switch (stat.getType()) {
            case STATISTICS_TIME_SPENT_IN_LEAD:
                // Integer division; for example, 150 becomes 2.
                itemValue = itemValue / 60;
                break;
            default:
                break;
        }

        return itemValue;
    }

    private static int calculatePercentage(float value, float otherValue) {
        float sum = value + otherValue;
        // A sum of 0 returns 0 instead of dividing; otherwise the share is rounded up to a whole
        // percent.
        return sum == 0 ? 0 : (int)Math.ceil((value / sum) * 100);
    }

}
