package ag.sportradar.android.livescore.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter whose rows report taps: every bound holder gets the adapter as its click handler, and
 * {@link #onItemClick} passes taps on to the listener set with {@link #setItemClickListener}.
 * Subclasses bind rows in {@link #doBindViewHolder}.
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> implements OnItemClickListener {

    private OnItemClickListener itemClickListener;

    public abstract void doBindViewHolder(VH holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.ensureClickHandler(this);
        doBindViewHolder(holder, position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(view, position);
        }
    }
}
