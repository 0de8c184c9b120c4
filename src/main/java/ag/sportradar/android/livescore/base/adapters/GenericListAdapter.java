/*
 * Adapts a list of GenericListItem entries to a recycler view by handing both layout choice and
 * filling to pluggable parts. getItemViewType returns each item's getViewType value, and
 * onCreateViewHolder receives that value and asks the factory for a matching GenericViewItem.
 * doBindViewHolder then passes the item at that position to the holder's populateView. Clicks are
 * routed back by position to the optional listener, and nothing happens when no listener is set.
 */
package ag.sportradar.android.livescore.base.adapters;

import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewAdapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GenericListAdapter extends BaseRecyclerViewAdapter<GenericViewItem> {

    /**
     * Unqualified GenericListItem here is the nested interface below, not the abstract class of
     * the same name. setItems copies the references in, so later edits to the caller's list are
     * not seen until setItems runs again.
     */
    private List<GenericListItem> items = new ArrayList<>();
    private GenericListViewFactory viewFactory;
    private GenericListClickListener clickListener;

    public GenericListAdapter(@NonNull GenericListViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void setClickListener(GenericListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<GenericListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GenericViewItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewFactory.createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void doBindViewHolder(GenericViewItem holder, int position) {
        holder.populateView(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(clickListener != null) {
            clickListener.onGenericItemClicked(items.get(position));
        }
    }

    public interface GenericListViewFactory {
        GenericViewItem createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
    }

    public interface GenericListClickListener {
        void onGenericItemClicked(GenericListItem item);
    }

    public interface GenericListItem {
        int getViewType();
    }
}
