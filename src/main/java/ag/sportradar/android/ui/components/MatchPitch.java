package ag.sportradar.android.ui.components;

import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Base methods required for the composition of any LMTPitchType.
 */
@SuppressWarnings("unused")
public interface MatchPitch {
    /**
     * Text sizes in pixels, largest to smallest. LiveMatchTrackerView fills them from sp defaults
     * converted to pixels or from styled dimension attributes. The fields are public and mutable,
     * so anyone holding the instance can change a size in place, as the view's constructor does
     * when it applies attributes.
     */
    class TextSizes {
        /**
         * These zero values never survive construction, because the only constructor assigns all
         * four fields.
         */
        public int veryLargeTextSize = 0;
        public int largeTextSize = 0;
        public int mediumTextSize = 0;
        public int smallTextSize = 0;

        /**
         * Parameters go very large, large, medium, small. Callers pass pixel values, for example
         * LiveMatchTrackerView's 18, 14, 11 and 8 sp after conversion. Nothing here checks that
         * the sizes are positive or in descending order.
         */
        public TextSizes(int veryLargeTextSize, int largeTextSize, int mediumTextSize, int smallTextSize) {
            this.veryLargeTextSize = veryLargeTextSize;
            this.largeTextSize = largeTextSize;
            this.mediumTextSize = mediumTextSize;
            this.smallTextSize = smallTextSize;
        }
    }

    /**
     * Replay state representation.
     */
    enum ReplayState {
        /**
         * Match replay was not started no user interaction has occurred regarding the replay and no speed multiplier has been set.
         */
        UNKNOWN,
        /**
         * Match replay was started with defined speed multiplier.
         */
        PLAYING,
        /**
         * Match replay was paused but can be continued with defined speed multiplier.
         */
        PAUSED,
        /**
         * Match replay was stopped. Append mode was most likely used to return to live mode and the timeline events will receive live data.
         */
        STOPPED
    }

    /**
     * Returns the width of the graphics in pixels used on the pitch.
     *
     * @return Int.
     */
    int getPitchWidth();

    /**
     * Returns the height of the graphics in pixels used on the pitch.
     *
     * @return Int.
     */
    int getPitchHeight();

    /**
     * Returns the {@link Paint} used for team 1's color on the pitch.
     *
     * @return {@link Paint}.
     */
    Paint getTeam1Paint();

    /**
     * Returns the {@link Paint} used for team 2's color on the pitch.
     *
     * @return {@link Paint}.
     */
    Paint getTeam2Paint();

    /**
     * Returns the {@link TextSizes} object for text sizes used by the pitch.
     *
     * @return {@link TextSizes}.
     */
    TextSizes getTextSizes();

    /**
     * Returns the offset of the graphics in pixels used on the pitch.
     *
     * @return {@link Rect}.
     */
    Rect getPitchOffset();

    /**
     * Returns the currently created {@link EventRenderer}.
     *
     * @return {@link EventRenderer}.
     */
    EventRenderer getCurrentRenderer();

    /**
     * Returns the pitch dimensions constant used for scaling the pitch offsets.
     *
     * @return int.
     */
    int getPitchDimenConstant();

    /**
     * Returns the path aroung the perimeter of the pitch for all the pitch types where this applies. (Default is an empty {@link Path}.)
     *
     * @return {@link Path} of the pitch.
     */
    Path getPitchBounds();

    /**
     * Method to trigger the drawing of the pitch to its canvas.
     */
    void redraw();

    /**
     * Method to create the respective {@link EventRenderer} for an event depending on the sport, custom renderer settings and event type.
     *
     * @param event - {@link SREvent} to render data from.
     * @return {@link EventRenderer} to use.
     */
    EventRenderer createRenderer(@NonNull SREvent event);

    /**
     * Used to render an {@link EventRenderer} depending on the sport, custom renderer settings and event type.
     *
     * @param renderer - {@link EventRenderer} to use.
     */
    void renderEvent(@NonNull EventRenderer renderer);

    /**
     * Injection method to call prior to the rendering of an {@link EventRenderer}.
     *
     * @param canvas    - {@link Canvas}.
     * @param eventType - {@link SRConstEventTypes}.
     */
    void onPreEventRender(Canvas canvas, SRConstEventTypes eventType);

    /**
     * Used by the pitch to alert that the last {@link EventRenderer} has completed its presentation time on the pitch.
     *
     * @param renderer - The {@link EventRenderer} that has completed its presentation time on the pitch.
     */
    void onEventHidden(EventRenderer renderer);

    /**
     * Alerts the pitch that this is the end of the Replay events and that the Replay mode should be reset to live state.
     */
    void onReplayEnded();

    /**
     * Returns the current {@link ReplayState} for the MatchPitch.
     *
     * @return {@link ReplayState}.
     */
    ReplayState getReplayState();

    /**
     * Returns boolean status for the replay mode of the pitch.
     *
     * @return boolean.
     */
    boolean isInReplayMode();

    /**
     * Returns the {@link Typeface} that this pitch should use for text.
     *
     * @return {@link Typeface}.
     */
    Typeface getCustomTypeface();

    /**
     * Returns a mapped event global drawable (supports or overrides general event icons).
     *
     * @param event - {@link SREvent}. Ref for event type icons.
     * @return {@link Bitmap}.
     */
    Bitmap getCustomEventIcon(SREvent event);

    /**
     * Adds an {@link android.view.View.OnLayoutChangeListener} to monitor the view's size.
     *
     * @param listener - {@link android.view.View.OnLayoutChangeListener} to monitor the view's size.
     */
    void addOnSizeChangeListener(View.OnLayoutChangeListener listener);

    /**
     * Removes an {@link android.view.View.OnLayoutChangeListener} used to monitor the view's size.
     *
     * @param listener - {@link android.view.View.OnLayoutChangeListener} used to monitor the view's size.
     */
    void removeOnSizeChangeListener(View.OnLayoutChangeListener listener);

    /**
     * Returns the view's context.
     *
     * @return {@link Context}.
     */
    Context getContext();
}
