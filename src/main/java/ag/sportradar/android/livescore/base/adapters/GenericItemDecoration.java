/*
 * getItemOffsets reserves HEIGHT pixels below each row that hasDivider accepts, and onDraw paints
 * a rect into that gap using the same test, so the reserved space and the drawn lines always
 * match. The last adapter item and views without an adapter position, such as rows being removed,
 * get neither.
 */
package ag.sportradar.android.livescore.base.adapters;

import ag.sportradar.android.livescore.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one pixel divider under every row but the last, in the secondary text colour at 20 %
 * opacity.
 */
public class GenericItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HEIGHT = 1;

    private final Paint paint = new Paint();

    public GenericItemDecoration(Context context) {
        // Keeps the colour's RGB and sets its alpha to 0x33 (51 of 255, about 20 %); for example
        // 0xFF757575 becomes 0x33757575.
        paint.setColor((ContextCompat.getColor(context, R.color.app_text_secondary) & 0x00FFFFFF) | 0x33000000);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view, state)) {
            outRect.set(0, 0, 0, HEIGHT);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child, state)) {
                // Adding the translation makes the divider follow its row while the row animates.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + HEIGHT, paint);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // With 5 items, positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
