/*
 * Base list entry that pairs an arbitrary payload object with a view type starting at 0; the
 * adapter reads getViewType to pick which holder the factory builds.
 */
package ag.sportradar.android.livescore.base.adapters.items;

import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;

public abstract class GenericListItem implements GenericListAdapter.GenericListItem {

    /**
     * Type of item shown in list
     */
    protected int viewType = 0;
    /**
     * Object attached to the list item
     */
    private Object data;

    public GenericListItem(Object data) {
        this.data = data;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
