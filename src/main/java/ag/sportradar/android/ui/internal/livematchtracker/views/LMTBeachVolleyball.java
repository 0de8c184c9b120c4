package ag.sportradar.android.ui.internal.livematchtracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Beach volleyball court (16 x 8 m): the outer lines and the net, without attack lines. Pairs
 * named "A / B" show one player per line in the teams' boxes.
 */
public class LMTBeachVolleyball extends LMTVolleyball {

    public LMTBeachVolleyball(Context context) {
        super(context);
    }

    public LMTBeachVolleyball(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        drawCourt(canvas);
    }
}
