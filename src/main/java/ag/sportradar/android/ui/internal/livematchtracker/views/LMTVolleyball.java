package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Volleyball court (18 x 9 m): the net across the middle and an attack line 3 m from it on each
 * side, with the serving team's icon and the teams' boxes.
 */
public class LMTVolleyball extends LMTSetSport {

    public LMTVolleyball(Context context) {
        super(context);
    }

    public LMTVolleyball(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();

        // The attack lines are a third of each half from the net, across the whole court.
        float attackLineOffset = outerLine.width() / 6f;
        placeAcrossLines(leftServiceLine, rightServiceLine, attackLineOffset, outerLine.top, outerLine.bottom);
    }

    /**
     * A volleyball court has no singles lines: only the outer lines, the net and the attack lines.
     */
    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        drawCourt(canvas);
        canvas.drawLines(leftServiceLine, _pLines);
        canvas.drawLines(rightServiceLine, _pLines);
    }

    @Override
    protected int getServiceIconResourceId() {
        return R.drawable.ico_sport_volleyball;
    }
}
