package ag.sportradar.android.livescore.tournamentdetails.items;

import ag.sportradar.android.livescore.base.adapters.items.GenericListItem;

/**
 * List item for an entry of a toplist
 */
public class TopListItem extends GenericListItem {

    public static final int VIEW_ITEM_TOPLIST = 10;
    public static final int VIEW_ITEM_TOPLIST_CARDS = 20;

    /**
     * The public constructor
     *
     * @param data the data field should point to the data for the given list view
     */
    public TopListItem(Object data) {
        super(data);
        // New items start with the plain toplist layout.
        this.viewType = VIEW_ITEM_TOPLIST;
    }

    @Override
    public void setViewType(int viewType) {
        // Only the two known types are accepted. Any other value is ignored, so the factory always
        // gets a type it handles.
        if (viewType == VIEW_ITEM_TOPLIST ||
                viewType == VIEW_ITEM_TOPLIST_CARDS) {
            this.viewType = viewType;
        }
    }
}
