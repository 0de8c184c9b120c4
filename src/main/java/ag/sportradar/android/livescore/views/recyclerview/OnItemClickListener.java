package ag.sportradar.android.livescore.views.recyclerview;

import android.view.View;

/**
 * Told about a tap on a list row.
 */
public interface OnItemClickListener {
    /**
     * @param v        the tapped view
     * @param position adapter position of the row
     */
    void onItemClick(View v, int position);
}
