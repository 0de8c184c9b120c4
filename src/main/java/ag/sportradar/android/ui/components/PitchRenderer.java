package ag.sportradar.android.ui.components;

import android.graphics.Canvas;

/**
 * Draws a custom pitch in place of the built-in one of a sport (see
 * {@link LiveMatchTrackerView#registerPitchRenderer}). The drawing is cached, so it is made again
 * only when the view's size or colours change.
 */
public interface PitchRenderer {
    /**
     * Draws the static pitch.
     *
     * @param canvas - {@link Canvas} covering the whole view.
     * @param isRTL  - true when the pitch is drawn right to left.
     */
    void drawPitch(Canvas canvas, boolean isRTL);
}
