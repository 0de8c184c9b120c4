package ag.sportradar.android.livescore.views.recyclerview;

import android.view.View;

/**
 * Told about a tap on a list row, with the row's item.
 */
public interface OnListItemClickListener<T> {
    void onListItemClick(T item, View view, int position);
}
