package ag.sportradar.android.livescore.tournamentdetails.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The list item factory for creating the UI components for the Tournament
 */
public class TournamentListItemFactory implements GenericListAdapter.GenericListViewFactory {

    /**
     * Returns an view initialised for the given type.
     *
     * @param inflater        inflater for creating the view
     * @param viewGroup       the parent container
     * @param inflateViewType the type of view to inflate
     * @return The returned view for the given type, null if not handled
     */
    @Override
    public GenericViewItem createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int inflateViewType) {
        // Types not handled here return null.
        GenericViewItem viewHolder = null;
        switch (inflateViewType) {
            // These cases must match the TopListItem constants. setViewType accepts only these
            // two, so every TopListItem gets a holder.
            case TopListItem.VIEW_ITEM_TOPLIST:
                viewHolder = new TopListView(inflater.inflate(R.layout.listitem_toplist, viewGroup, false));
                break;
            case TopListItem.VIEW_ITEM_TOPLIST_CARDS:
                viewHolder = new TopListCardView(inflater.inflate(R.layout.listitem_toplist_cards, viewGroup, false));
                break;
            // Any other view type falls through and yields null.
            default:
                break;
        }
        return viewHolder;
    }
}
