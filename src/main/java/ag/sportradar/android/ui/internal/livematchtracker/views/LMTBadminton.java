/*
 * Draws a badminton court by extending the service-position pitch with doubles service lines and
 * center lines, and picks renderers for events the base class does not handle. calculateDimensions
 * fills the line arrays that drawPitch later draws over the base pitch.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LMTBadminton extends LMTServicePositions {
  /**
   * Each array holds one segment as start x, start y, end x, end y for Canvas.drawLines.
   */
  protected float[] leftCenterLine = new float[4];
  protected float[] rightCenterLine = new float[4];

  protected float[] leftDoublesServiceLine = new float[4];
  protected float[] rightDoublesServiceLine = new float[4];

  /**
   * Fractions of half the outer line's width; with a width of 1000 the service offset is 149 and
   * the doubles offset 446 after the int casts.
   */
  protected float serviceLineFactor = 0.298f;
  protected float serviceDoublesLineFactor = 0.892f;

  public LMTBadminton(Context context) {
    super(context);
  }

  public LMTBadminton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPitch();
  }

  @Override
  protected void calculateDimensions() {
    super.calculateDimensions();

    // position the servicing line
    int serviceLineX = (int) (serviceLineFactor * (outerLine.width() / 2));
    placeAcrossLines(leftServiceLine, rightServiceLine, serviceLineX, outerLine.top, outerLine.bottom);

    // position the doubles servicing lines
    int serviceDoublesLineX = (int) (serviceDoublesLineFactor * (outerLine.width() / 2));
    placeAcrossLines(leftDoublesServiceLine, rightDoublesServiceLine, serviceDoublesLineX, outerLine.top, outerLine.bottom);

    // the central lines, from the outer line to the service lines
    leftCenterLine[0] = outerLine.left;
    // Each center line runs at centerY from the outer edge to the x where its service line starts,
    // so it is set only after the service line arrays are placed above.
    leftCenterLine[1] = centerY;
    leftCenterLine[2] = leftServiceLine[0];
    leftCenterLine[3] = centerY;
    rightCenterLine[0] = outerLine.right;
    rightCenterLine[1] = centerY;
    rightCenterLine[2] = rightServiceLine[0];
    rightCenterLine[3] = centerY;
  }

  @Override
  protected void drawPitch(Canvas canvas, boolean isRTL) {
    super.drawPitch(canvas, isRTL);

    // Drawn after the base pitch with the same line paint, so these lines sit on top.
    canvas.drawLines(leftDoublesServiceLine, _pLines);
    canvas.drawLines(rightDoublesServiceLine, _pLines);
    canvas.drawLines(leftCenterLine, _pLines);
    canvas.drawLines(rightCenterLine, _pLines);
  }

  @Override
  protected int getServiceIconResourceId() {
    return R.drawable.ico_badminton;
  }

  @Override
  protected EventRenderer createDefaultEventRenderer(SREvent event) {
    EventRenderer generic = super.createDefaultEventRenderer(event);
    // The sport-specific choice applies only when the base class returns no renderer.
    if (generic == null) {
      switch (event.getTypeId()) {
        case EVENTTYPE_MATCH_STATUS:
        case EVENTTYPE_MATCH_ABOUT_TO_START:
        case EVENTTYPE_PLAYERS_WARMING_UP:
        case EVENTTYPE_BALL_IN_PLAY:
        case EVENTTYPE_PERIOD_STARTED:
        case EVENTTYPE_FIRST_SERVER:
          // Status and warm-up style events share one simple renderer.
          generic = new SimpleEventRenderer(this, event, true);
          break;
        case EVENTTYPE_SCORE_CHANGED:
        case EVENTTYPE_SCORE_AFTER_PERIOD_1:
        case EVENTTYPE_SCORE_AFTER_PERIOD_2:
        case EVENTTYPE_SCORE_AFTER_PERIOD_3:
          // A score is set only for score changes and period score changes; any other event in
          // these cases gets a renderer without one.
          generic = ServiceSportEvents.createScoreRenderer(this, event);
          break;
        default:
          // Any other event type gets no renderer.
          generic = null;
          break;
      }
    }

    return generic;
  }
}
