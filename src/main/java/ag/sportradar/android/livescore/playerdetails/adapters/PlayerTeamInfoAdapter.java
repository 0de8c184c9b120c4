/*
 * Keeps its own copy of the tiles and binds each to a listitem_player_team row. Every holder is
 * given this adapter as its click handler, and the adapter forwards taps to the outside listener.
 * That listener can be set, swapped or cleared without rebinding any row.
 */
package ag.sportradar.android.livescore.playerdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.playerdetails.items.PlayerTeamItem;
import ag.sportradar.android.livescore.playerdetails.items.PlayerTeamItemHolder;
import ag.sportradar.android.livescore.views.recyclerview.OnItemClickListener;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles of the player's statistics: the total and one per team. A tap goes to the item click
 * listener with the tile's position. The adapter keeps the listener (the rows hold it only
 * weakly).
 */
public class PlayerTeamInfoAdapter extends RecyclerView.Adapter<PlayerTeamItemHolder> implements OnItemClickListener {

    private final List<PlayerTeamItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Copies the items, so later changes to the caller's list are not seen; null empties the list,
     * and every row is redrawn.
     */
    public void setItems(List<PlayerTeamItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PlayerTeamItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerTeamItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_player_team, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerTeamItemHolder holder, int position) {
        // The adapter is passed instead of the outside listener, so rows bound before
        // setItemClickListener still reach whichever listener is set later.
        holder.ensureClickHandler(this);
        holder.populateView(items.get(position));
    }

    @Override
    public void onItemClick(View v, int position) {
        // A tap is dropped when no listener is set or when the row has no adapter position, for
        // example while it is being removed.
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(v, position);
        }
    }
}
