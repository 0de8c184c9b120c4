package ag.sportradar.android.livescore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with two states: state 1 shows it as drawn, state 2 turned by half a turn. Switching
 * turns it over with an animation.
 */
public class SRRotatingImageView extends ImageView {

    private static final int ROTATION_DURATION = 300;

    private int currentState = 1;

    public SRRotatingImageView(Context context) {
        super(context);
    }

    public SRRotatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SRRotatingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 1 or 2
     */
    public int getCurrentState() {
        return currentState;
    }

    public void switchState() {
        currentState = currentState == 1 ? 2 : 1;
        animate().cancel();
        animate().rotation(currentState == 1 ? 0f : 180f).setDuration(ROTATION_DURATION);
    }
}
