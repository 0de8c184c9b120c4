package ag.sportradar.android.livescore.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over its own copy of a list of items. Callers that keep a list of their own repeat
 * every insert and removal on it. Taps on a row reach the {@link OnListItemClickListener} with the
 * row's item.
 */
public abstract class BaseRecyclerViewItemsAdapter<VH extends BaseRecyclerViewHolder, T> extends BaseRecyclerViewAdapter<VH> {

    private final List<T> items = new ArrayList<>();
    private OnListItemClickListener<T> listItemClickListener;

    /**
     * @return the item at the position, or null outside the list
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the items with a copy of the list.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setListItemClickListener(OnListItemClickListener<T> listener) {
        this.listItemClickListener = listener;
    }

    public void insertItems(List<T> newItems, int start) {
        items.addAll(start, newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void removeItems(int count, int start) {
        items.subList(start, start + count).clear();
        notifyItemRangeRemoved(start, count);
    }

    public void updateItem(T item, int index) {
        items.set(index, item);
        notifyItemChanged(index);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (listItemClickListener != null && position != RecyclerView.NO_POSITION) {
            listItemClickListener.onListItemClick(getItem(position), view, position);
        }
    }
}
