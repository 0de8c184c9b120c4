/*
 * Holds three Android resource ids, fixed at construction and returned unchanged by getters, two
 * marked as string resources and one as a drawable.
 */
package ag.sportradar.android.livescore.welcomescreen;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One page of the welcome wizard: an image, a title and a text.
 */
public class WelcomeStep {

    private final int title;
    private final int text;
    private final int image;

    /**
     * The ids are stored without checks; the annotations only let lint flag an argument of the
     * wrong resource kind.
     */
    public WelcomeStep(@StringRes int title, @StringRes int text, @DrawableRes int image) {
        this.title = title;
        this.text = text;
        this.image = image;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    @StringRes
    public int getText() {
        return text;
    }

    @DrawableRes
    public int getImage() {
        return image;
    }
}
