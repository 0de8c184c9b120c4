package ag.sportradar.android.livescore.views.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView helpers.
 */
public class RecyclerViewHelper {

    /**
     * Binds the rows on screen again with their present data (for example to move the clocks on).
     * While the list is laying itself out the update waits for the next frame.
     */
    public static void updateVisibleItems(final RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateVisibleItems(recyclerView);
                }
            });
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION && last >= first) {
                recyclerView.getAdapter().notifyItemRangeChanged(first, last - first + 1);
            }
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
