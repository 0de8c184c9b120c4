/*
 * Creates the view holder for every row of the team list, whatever the view type, by inflating the
 * team row layout.
 */
package ag.sportradar.android.livescore.teams;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class TeamsListItemFactory implements GenericListAdapter.GenericListViewFactory {
    @Override
    public GenericViewItem createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row view to the
        // parent itself.
        return new TeamItemView(layoutInflater.inflate(R.layout.view_listitem_team, parent, false));
    }
}
