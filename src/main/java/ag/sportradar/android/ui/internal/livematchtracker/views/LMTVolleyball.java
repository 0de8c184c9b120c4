package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Volleyball court (18 x 9 m): the net across the middle and an attack line 3 m from it on each
 * side, with the serving team's icon and the teams' boxes.
 */
public class LMTVolleyball extends LMTServicePositions {

    public LMTVolleyball(Context context) {
        super(context);
    }

    public LMTVolleyball(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPitch();
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();

        // The attack lines are a third of each half from the net, across the whole court.
        float attackLineOffset = outerLine.width() / 6f;
        leftServiceLine[0] = centerX - attackLineOffset;
        leftServiceLine[1] = outerLine.top;
        leftServiceLine[2] = leftServiceLine[0];
        leftServiceLine[3] = outerLine.bottom;
        rightServiceLine[0] = centerX + attackLineOffset;
        rightServiceLine[1] = outerLine.top;
        rightServiceLine[2] = rightServiceLine[0];
        rightServiceLine[3] = outerLine.bottom;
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

    /**
     * The outer lines and the net.
     */
    protected void drawCourt(Canvas canvas) {
        canvas.drawRect(outerLine, _pLines);
        float netOverhang = outerLine.height() * 0.06f;
        canvas.drawLine(centerX, outerLine.top - netOverhang, centerX, outerLine.bottom + netOverhang, _pLines);
    }

    @Override
    protected int getServiceIconResourceId() {
        return R.drawable.ico_sport_volleyball;
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        return ServiceSportEvents.createRenderer(this, event);
    }

    @Override
    protected SRConstEventTypes[] getBannerEventTypes() {
        return new SRConstEventTypes[]{SRConstEventTypes.EVENTTYPE_SCORE_CHANGED};
    }
}
