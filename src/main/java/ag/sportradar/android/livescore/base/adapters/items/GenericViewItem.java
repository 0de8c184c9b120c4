/*
 * Holder base that calls initUI once at construction, before any populateView call, so view
 * lookups happen once per holder and binding only fills them.
 */
package ag.sportradar.android.livescore.base.adapters.items;

import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewHolder;

import android.view.View;

public abstract class GenericViewItem extends BaseRecyclerViewHolder {

    public GenericViewItem(View view) {
        super(view);
        // This runs inside the superclass constructor, so subclass field initializers execute
        // afterward and overwrite any fields set in initUI.
        initUI(view);
    }

    protected abstract void initUI(View view);

    public abstract void populateView(GenericListAdapter.GenericListItem item);
}
