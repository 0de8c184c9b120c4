/*
 * Fades a view in or out over a fixed time, and sets its visibility so that a faded-out view takes
 * no space.
 */
package ag.sportradar.android.livescore.common;

import android.view.View;

/**
 * View animations.
 */
public class ViewUtils {

    private static final int CROSS_FADE_DURATION = 300;

    /**
     * Fades the view in (made visible first) or out (gone at the end).
     */
    public static void crossFadeView(final View view, boolean fadeIn) {
        // Stops a fade that is still running, so a fade-out's end action cannot hide a view that
        // is now fading in.
        view.animate().cancel();
        if (fadeIn) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(CROSS_FADE_DURATION);
        } else {
            view.animate().alpha(0f).setDuration(CROSS_FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
