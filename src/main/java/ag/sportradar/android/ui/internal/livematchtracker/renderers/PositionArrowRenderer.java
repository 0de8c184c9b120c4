/*
 * Draws a dashed arrow from an event's spot on the pitch towards the attacked goal, with a dot at
 * the start and a triangular head once fully shown, and then lets BoxRenderer draw its box.
 * setPosition must run before prepare, which reads the stored fractions. resetRendererLayout must
 * also run before prepare, because it creates the paints that prepare colours. Each render call
 * rebuilds the arrow for the current progress, so showing grows and fades it in, hiding shrinks
 * and fades it out, and the head appears only at full progress.
 */
package ag.sportradar.android.ui.internal.livematchtracker.renderers;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class PositionArrowRenderer extends BoxRenderer {

	private float x;
	private float y;

	private Point point = new Point();
	private Point endPoint = new Point();
	private Paint _pArrow;
	private Path arrow = new Path();
	private Paint _pArrowHead;
	private Path arrowHead = new Path();
	private Matrix arrowHeadMatrix = new Matrix();
	private RectF arrowHeadBounds = new RectF();
	private float arrowHeadSize;
	private int strokeWidth;
	private int arrowSizeFactor = -1;
	private int pointRadius;
	private boolean renderArrowHead = false;

	public PositionArrowRenderer(@NonNull MatchPitch pitch, @NonNull SREvent event) {
		super(pitch, event);
		setShowAreaArrow(false);
	}

	public void setPosition(int x, int y) {
		// Positions are given in percent and stored as fractions between 0 and 1
		this.x = ((float) x) / 100;
		this.y = ((float) y) / 100;
	}

	@Override
	public void resetRendererLayout() {
		_pArrow = new Paint(Paint.ANTI_ALIAS_FLAG);
		_pArrow.setStyle(Paint.Style.STROKE);
		_pArrow.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
		_pArrowHead = new Paint(Paint.ANTI_ALIAS_FLAG);
		super.resetRendererLayout();
	}

	@Override
	protected void prepare(@NonNull Context context) {
		super.prepare(context);
		int arrowColor = ContextCompat.getColor(context, R.color.lmtTextColor);
		_pArrow.setColor(arrowColor);
		_pArrowHead.setColor(arrowColor);
		strokeWidth = getRelativeDpInPx(1);
		_pArrow.setStrokeWidth(strokeWidth);
		arrowHeadSize = getRelativeDpInPx(9);
		arrowSizeFactor = getRelativeDpInPx(50);
		pointRadius = getRelativeDpInPx(3);

		// The target x is at 97% of the pitch width for the home team and at 3% otherwise.
		endPoint.x = (int) convertToPitchCoordinates(getTeamType() == EventRenderer.TeamType.HOME ? 0.97f : 0.03f, true);
		// Shots off target aim beside the goal: at 30% of the height when the shot came from above
		// the middle (y below 0.5), and at 70% otherwise. Every other event aims at mid-height.
		if (getEvent().getTypeId() == SRConstEventTypes.EVENTTYPE_SHOT_OFF_TARGET) {
			if (y < 0.5) {
				endPoint.y = (int) convertToPitchCoordinates(0.3f, false);
			} else {
				endPoint.y = (int) convertToPitchCoordinates(0.7f, false);
			}
		} else {
			endPoint.y = (int) convertToPitchCoordinates(0.5f, false);
		}
		point.x = (int) convertToPitchCoordinates(x, true);
		point.y = (int) convertToPitchCoordinates(y, false);
		setPositionOnTop(y > 0.5);
	}

	@Override
	protected void renderEvent(Canvas canvas) {
		renderArrow(canvas, 1f);
		super.renderEvent(canvas);
	}

	@Override
	protected void renderHidingEvent(Canvas canvas, float progress) {
		renderArrow(canvas, 1f - progress);
		super.renderHidingEvent(canvas, progress);
	}

	@Override
	protected void renderShowingEvent(Canvas canvas, float progress) {
		renderArrow(canvas, progress);
		super.renderShowingEvent(canvas, progress);
	}


	private void renderArrow(Canvas canvas, float progress) {
		generateArrowPath(progress);
		_pArrow.setAlpha((int) (progress * 255f));
		_pArrowHead.setAlpha((int) (progress * 255f));
		canvas.drawCircle(point.x, point.y, pointRadius, _pTeam);
		canvas.drawPath(arrow, _pArrow);
		if (renderArrowHead) {
			canvas.drawPath(arrowHead, _pArrowHead);
		}
	}

	private void generateArrowPath(float progress) {
		float dx = Math.abs(endPoint.x - point.x);
		float dy = Math.abs(endPoint.y - point.y);

		// (sdx, sdy) is the arrow's direction scaled to length pointRadius + strokeWidth, because
		// dx times sqrt(s²/L²) equals dx·s/L. This makes the line start just outside the dot.
		float startOffsetScale = pointRadius + strokeWidth;
		float startScaleFactor = startOffsetScale * startOffsetScale / (dx * dx + dy * dy);
		float sdx = (float) Math.sqrt(dx * dx * startScaleFactor);
		float sdy = (float) Math.sqrt(dy * dy * startScaleFactor);

		// Arrows longer than arrowSizeFactor are cut to that length. For example, a 300 by 400
		// pixel offset has length 500, so a limit of 50 gives factor 0.1, and at full progress the
		// end lies 30 by 40 pixels from the point.
		double factor = 1;
		double length = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		if (arrowSizeFactor < length) {
			factor = arrowSizeFactor / length;
		}
		dx *= progress * factor;
		dy *= progress * factor;
		// dx, dy, sdx and sdy were absolute values, so their signs are restored here to point
		// towards endPoint.
		if (point.x > endPoint.x) {
			dx *= -1;
			sdx *= -1;
		}
		if (point.y > endPoint.y) {
			dy *= -1;
			sdy *= -1;
		}

		float startX = point.x + sdx;
		float startY = point.y + sdy;
		float endX = point.x + dx;
		float endY = point.y + dy;

		arrow.reset();
		arrow.moveTo(startX, startY);
		arrow.lineTo(endX, endY);


		// The head is built only at exact full progress, which renderEvent always passes.
		renderArrowHead = progress == 1.0f;
		if (renderArrowHead) {
			// Calculate arrow head angle
			float diffX = Math.abs(endX - startX);
			float diffY = Math.abs(endY - startY);
			// atan2 of the absolute differences gives 0 to 90 degrees, and the branches map it by
			// quadrant. The leftward and downward case keeps the angle unchanged.
			double angleRad = Math.atan2(diffY, diffX);
			double angleDegrees = Math.toDegrees(angleRad);
			if (startX <= endX && startY <= endY) {
				angleDegrees = 180 - angleDegrees;
			} else if (startX <= endX && startY >= endY) {
				angleDegrees = 180 + angleDegrees;
			} else if (startX >= endX && startY >= endY) {
				angleDegrees = 360 - angleDegrees;
			}

			// This is a triangle with its base centred on the origin and its tip arrowHeadSize
			// above it, so it points up before rotation.
			arrowHead.reset();
			arrowHead.moveTo(0, 0);
			arrowHead.lineTo(-arrowHeadSize / 2, 0);
			arrowHead.lineTo(0, -arrowHeadSize);
			arrowHead.lineTo(arrowHeadSize / 2, 0);
			arrowHead.close();

			// Translate arrow head to line end
			arrowHeadMatrix.reset();
			// Shifting down by arrowHeadSize puts the tip exactly on (endX, endY).
			arrowHeadMatrix.postTranslate(endX, arrowHeadSize + endY);
			arrowHead.transform(arrowHeadMatrix);

			// Rotate arrow
			arrowHeadMatrix.reset();
			// After the translation, the top of the bounds is the tip's y. Rotating about the
			// horizontal centre and that top keeps the tip on the line end.
			arrowHeadBounds.setEmpty();
			arrowHead.computeBounds(arrowHeadBounds, true);
			angleDegrees = angleDegrees % 360;
			// Positive angles turn clockwise on screen. A rightward arrow gives 0, which becomes
			// 180 above, and 270 - 180 = 90 turns the upward triangle to point right.
			angleDegrees = (270 - angleDegrees) % 360;
			arrowHeadMatrix.postRotate((float) angleDegrees, (arrowHeadBounds.right + arrowHeadBounds.left) / 2, arrowHeadBounds.top);
			arrowHead.transform(arrowHeadMatrix);
		}
	}

}
