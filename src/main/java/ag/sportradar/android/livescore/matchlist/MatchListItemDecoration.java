/*
 * Reserves space under each list row except the last and paints a coloured rectangle into that
 * gap. The offsets set in getItemOffsets and the drawing in onDraw follow the same rule and must
 * stay in step.
 */
package ag.sportradar.android.livescore.matchlist;

import ag.sportradar.android.livescore.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin divider below every row of a match list but the last.
 */
public class MatchListItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public MatchListItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.match_status_bg));
        paint.setStyle(Paint.Style.FILL);
        // One density-independent pixel, but at least one physical pixel: density 0.75 gives 1,
        // and density 2.625 gives 3.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item, and views without an adapter position such as ones being removed, get no
        // gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Adding the translation lets the divider follow a row while it is animated.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
