/*
 * Base view holder for match list rows: a subclass fills its views from a DataItem in
 * populateView, and starts or stops its live updates in setup and cleanup.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewHolder;

import android.view.View;

public abstract class ListItemBase extends BaseRecyclerViewHolder
{
    public ListItemBase(View itemView)
    {
        super(itemView);
    }
    public abstract void populateView(DataItem item);
    public abstract void cleanup();
    public abstract void setup();
}
