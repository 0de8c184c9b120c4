package ag.sportradar.android.livescore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's drawn views. It measures the view at the subclass's desired size (within
 * what the parent allows) and has the subclass work out its drawing dimensions whenever the size
 * changes.
 */
public abstract class SRView extends View {

    public SRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getDesiredHeight();

    protected abstract int getDesiredWidth();

    /**
     * Works out the drawing dimensions from the present size.
     */
    protected abstract void calculateDimensions();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getDesiredWidth(), widthMeasureSpec),
                resolveSize(getDesiredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateDimensions();
    }
}
