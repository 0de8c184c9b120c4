package ag.sportradar.android.ui.internal.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the widget's custom views. It measures the content from the specs (without padding),
 * lets the subclass pick its size, and recalculates the drawing dimensions on every layout pass.
 * The constructors call no overridable method, since subclass fields are not set yet.
 */
public abstract class SRView extends View {

    public SRView(Context context) {
        super(context);
    }

    public SRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Content width wanted when the parent sets no limit.
     */
    protected abstract int getDesiredWidth();

    /**
     * Content height wanted when the parent sets no limit.
     */
    protected abstract int getDesiredHeight();

    /**
     * Recalculates what the drawing depends on (sizes, positions); runs on every layout pass.
     */
    protected abstract void calculateDimensions();

    /**
     * The content size for the space offered (without padding). By default all of it.
     */
    protected Rect getChildDesiredDimensions(int availableWidth, int availableHeight) {
        return new Rect(0, 0, availableWidth, availableHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getDesiredWidth()
                : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getDesiredHeight()
                : Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding);

        Rect content = getChildDesiredDimensions(width, height);
        setMeasuredDimension(resolveSize(content.width() + horizontalPadding, widthMeasureSpec),
                resolveSize(content.height() + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        calculateDimensions();
    }
}
