package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Table tennis table (2.74 x 1.525 m) seen from above: the edge lines, the centre line for
 * doubles and the net across the middle, with the server's icon and the players' boxes.
 */
public class LMTTableTennis extends LMTSetSport {

    private static final float TABLE_RATIO = 2.74f / 1.525f;

    public LMTTableTennis(Context context) {
        super(context);
    }

    public LMTTableTennis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void calculateDimensions() {
        super.calculateDimensions();

        // The table keeps its proportions: it is narrowed to its length for the court's height.
        int tableHalfLength = (int) (outerLine.height() * TABLE_RATIO / 2);
        if (tableHalfLength * 2 < outerLine.width()) {
            outerLine.left = (int) centerX - tableHalfLength;
            outerLine.right = (int) centerX + tableHalfLength;
            pitchLeft = outerLine.left - bgRect.left;
            pitchRight = bgRect.right - outerLine.right;
            pitchBounds.reset();
            pitchBounds.addRect(outerLine.left, outerLine.top, outerLine.right, outerLine.bottom, Path.Direction.CW);
        }
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
        canvas.drawRect(outerLine, _pLines);
        canvas.drawLine(outerLine.left, centerY, outerLine.right, centerY, _pLines);
        // The net stands out 15.25 cm beyond each side of the table.
        float netOverhang = outerLine.height() * 0.1f;
        canvas.drawLine(centerX, outerLine.top - netOverhang, centerX, outerLine.bottom + netOverhang, _pLines);
    }

    @Override
    protected int getServiceIconResourceId() {
        return R.drawable.ico_sport_table_tennis;
    }
}
