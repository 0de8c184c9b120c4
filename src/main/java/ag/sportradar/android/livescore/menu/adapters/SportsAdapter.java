/*
 * Binds a list of sports, each row using the same layout with a name, a tinted icon and a live
 * indicator. The live-indicator image is chosen per adapter through the constructor and applied
 * once in each holder's constructor. Items without data become invisible placeholders that still
 * take up their space, while real items show their title, icon and, only when live, the indicator.
 */
package ag.sportradar.android.livescore.menu.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewHolder;
import ag.sportradar.android.livescore.views.recyclerview.BaseRecyclerViewItemsAdapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SportsAdapter extends BaseRecyclerViewItemsAdapter<SportsAdapter.ItemView, MenuItem> {

    /**
     * Drawable shown as the live marker in every row this adapter creates.
     */
    private int indicatorResId;

    public SportsAdapter(int indicatorResId) {
        this.indicatorResId = indicatorResId;
    }

    @Override
    public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listitem_sport,parent,false));
    }

    @Override
    public void doBindViewHolder(ItemView holder, int position) {

        MenuItem viewData = this.getItem(position);

        // INVISIBLE rather than GONE keeps the row's size, so an empty slot holds its place in the
        // layout.
        if (viewData.getData()==null) {
            holder.title.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.liveIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.title.setText(viewData.getTitle());
            holder.title.setVisibility(View.VISIBLE);

            // An icon value of -1 or below leaves the icon image unchanged.
            if (viewData.getIcon()>-1) {
                holder.icon.setImageResource(viewData.getIcon());
            }
            holder.icon.setVisibility(View.VISIBLE);

            // GONE rather than INVISIBLE, so non-live rows do not reserve space for the marker.
            holder.liveIndicator.setVisibility(viewData.isLive()? View.VISIBLE : View.GONE);
        }

    }

    //region View holders

    public class ItemView extends BaseRecyclerViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView liveIndicator;

        /**
         * Text colour, icon tint and the indicator image are the same for every row, so they are
         * set once here instead of on each bind.
         */
        public ItemView(View v) {
            super(v);

            this.title = v.findViewById(R.id.sport_name);
            this.title.setTextColor(ContextCompat.getColor(v.getContext(),R.color.app_text));
            this.icon = v.findViewById(R.id.sportIcon);
            this.icon.setColorFilter(ContextCompat.getColor(v.getContext(),R.color.app_menu_icons));
            this.liveIndicator = v.findViewById(R.id.sportLiveIcon);
            this.liveIndicator.setImageResource(indicatorResId);
        }
    }
    //endregion
}
