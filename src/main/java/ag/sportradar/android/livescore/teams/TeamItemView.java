/*
 * Binds one row of the team list: initUI looks up the name text view and the crest view, and
 * populateView fills them from a TeamItem with the team's long name and its large crest image.
 */
package ag.sportradar.android.livescore.teams;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;
import ag.sportradar.android.livescore.views.CrestView;

import android.view.View;
import android.widget.TextView;

public class TeamItemView extends GenericViewItem {
    private TextView name;
    private CrestView crest;

    public TeamItemView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initUI(View itemView) {
        name = (TextView) itemView.findViewById(R.id.teamName);

        crest = (CrestView) itemView.findViewById(R.id.teamCrest);
    }

    @Override
    public void populateView(GenericListAdapter.GenericListItem itemData) {
        // Items of any other type leave the row exactly as it was last bound.
        if (itemData instanceof TeamItem) {
            TeamItem item = (TeamItem) itemData;

            crest.loadLargeImage(item.getTeam());
            name.setText(item.getTeam().getLongName());
        }
    }
}
