package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.sdk.enums.SRConstGameServicePosition;
import ag.sportradar.sdk.models.ISRServiceMatch;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A court of a racket sport with the serve information of its match: who serves (the animated
 * icon beside the player boxes) and from which side (the boxes move between the upper and lower
 * rows). The court is drawn lengthwise with the net at centerX; subclasses place their service
 * lines after super.calculateDimensions().
 */
public abstract class LMTServicePositions extends LMTServices {

    /**
     * Share of the court width between a doubles sideline and the singles sideline.
     */
    private static final float SINGLES_LINE_INSET = 0.125f;

    /**
     * The outer court lines.
     */
    protected Rect outerLine = new Rect();
    /**
     * Holds x0, y0, x1, y1 for Canvas.drawLines: the service lines of the left and right half.
     */
    protected float[] leftServiceLine = new float[4];
    protected float[] rightServiceLine = new float[4];
    /**
     * Holds x0, y0, x1, y1 for Canvas.drawLines: the singles sidelines, full court length.
     */
    protected float[] topSingleLine = new float[4];
    protected float[] bottomSingleLine = new float[4];

    /**
     * The serve state of the match; null when the match tells none.
     */
    protected ISRServiceMatch matchService;

    public LMTServicePositions(Context context) {
        super(context);
    }

    public LMTServicePositions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();

        // The court leaves 5% of the width at each end and 10% of the height at each side;
        // renderers place events inside the court.
        outerLine.set(insetPitch((int) (getPitchWidth() * 0.05f), (int) (getPitchHeight() * 0.1f)));

        int singlesInset = (int) (outerLine.height() * SINGLES_LINE_INSET);
        topSingleLine[0] = outerLine.left;
        topSingleLine[1] = outerLine.top + singlesInset;
        topSingleLine[2] = outerLine.right;
        topSingleLine[3] = topSingleLine[1];
        bottomSingleLine[0] = outerLine.left;
        bottomSingleLine[1] = outerLine.bottom - singlesInset;
        bottomSingleLine[2] = outerLine.right;
        bottomSingleLine[3] = bottomSingleLine[1];

        // By default the service lines halve each half of the court, between the singles lines.
        int serviceLineOffset = outerLine.width() / 4;
        placeAcrossLines(leftServiceLine, rightServiceLine, serviceLineOffset, topSingleLine[1], bottomSingleLine[1]);
    }

    /**
     * Places a pair of lines across the court (x0, y0, x1, y1 for Canvas.drawLines), the given
     * distance left and right of the net, from top to bottom.
     */
    protected void placeAcrossLines(float[] left, float[] right, float distanceFromNet, float top, float bottom) {
        left[0] = centerX - distanceFromNet;
        left[1] = top;
        left[2] = left[0];
        left[3] = bottom;
        right[0] = centerX + distanceFromNet;
        right[1] = top;
        right[2] = right[0];
        right[3] = bottom;
    }

    /**
     * The outer lines, the net across the middle, the singles sidelines and the service lines.
     */
    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        drawCourt(canvas);
        canvas.drawLines(topSingleLine, _pLines);
        canvas.drawLines(bottomSingleLine, _pLines);
        canvas.drawLines(leftServiceLine, _pLines);
        canvas.drawLines(rightServiceLine, _pLines);
    }

    /**
     * The outer lines and the net, which reaches a little beyond the sidelines.
     */
    protected void drawCourt(Canvas canvas) {
        canvas.drawRect(outerLine, _pLines);
        float netOverhang = outerLine.height() * 0.06f;
        canvas.drawLine(centerX, outerLine.top - netOverhang, centerX, outerLine.bottom + netOverhang, _pLines);
    }

    /**
     * Takes the serve state and the player names of the match, before the subclass hook.
     */
    @Override
    protected void afterSetMatch(SRMatchBase match) {
        if (match instanceof ISRServiceMatch) {
            matchService = (ISRServiceMatch) match;
        } else {
            matchService = null;
            Log.w("LMT", "match set to " + getClass().getSimpleName() + " has no serve information");
        }
        if (match.getTeam1() != null && match.getTeam1().getName() != null
                && match.getTeam2() != null && match.getTeam2().getName() != null) {
            playerNames = getPlayerNames(match);
        }
        updateService();
        updateServicePositions(false);
        requestLayout();
        super.afterSetMatch(match);
    }

    /**
     * Moves the player boxes to the side the server serves from; both teams take the same side.
     */
    protected void updateServicePositions(boolean animate) {
        moveBoxesToServeSide(matchService != null ? matchService.getServicePosition() : null, animate);
    }

    /**
     * Moves both teams' boxes to the row of the given serve side: LEFT or RIGHT, any other NONE.
     */
    protected void moveBoxesToServeSide(SRConstGameServicePosition gameServicePosition, boolean animate) {
        TeamServicePosition servicePosition = TeamServicePosition.NONE;
        if (gameServicePosition == SRConstGameServicePosition.LEFT) {
            servicePosition = TeamServicePosition.LEFT;
        } else if (gameServicePosition == SRConstGameServicePosition.RIGHT) {
            servicePosition = TeamServicePosition.RIGHT;
        }
        updateTeamServicePositions(servicePosition, servicePosition, animate);
    }

    /**
     * Shows the serve icon at the serving team, or none when nobody serves.
     */
    protected void updateService() {
        ServiceType serviceType = ServiceType.NONE;
        if (matchService != null && getMatch() != null) {
            SRTeamBase serviceTeam = matchService.getServiceTeam();
            if (serviceTeam != null) {
                serviceType = serviceTeam.equals(getMatch().getTeam1()) ? ServiceType.TEAM1 : ServiceType.TEAM2;
            }
            setSecondServe(matchService.isSecondServe());
        }
        updateServiceType(serviceType);
    }

    @Override
    public void onSuccess(SRPropertyChange change) {
        super.onSuccess(change);

        // Before afterSetMatch has taken the match's serve state there is nothing to update yet;
        // afterSetMatch reads it anyway.
        if (getMatch() == null || matchService == null) {
            return;
        }

        if (change.getProperty() == SRMatchProperties.ServiceTrackable.ServiceTeam) {
            updateService();
        } else if (change.getProperty() == SRMatchProperties.ServiceTrackable.ServicePosition) {
            updateServicePositions(true);
        }
    }

    /**
     * Also stops the serve icon's endless bounce.
     */
    @Override
    public void destroy() {
        super.destroy();
        updateServiceType(ServiceType.NONE);
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return new ISRTrackableProperty[]{SRMatchProperties.Trackable.Events,
                SRMatchProperties.Trackable.Statistics,
                SRMatchProperties.Trackable.PeriodStatistics,
                SRMatchProperties.ServiceTrackable.ServiceTeam,
                SRMatchProperties.ServiceTrackable.ServicePosition
        };
    }
}
