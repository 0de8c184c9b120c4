/*
 * Recycler view holder that forwards taps on its whole item view to an OnItemClickListener held
 * only through a weak reference, so the holder does not keep the listener alive.
 */
package ag.sportradar.android.livescore.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private WeakReference<OnItemClickListener> itemClickListenerRef;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A listener is stored only when none is held or the old one was collected, so passing a
     * different live listener keeps the old one; passing null drops the reference, and later taps
     * are ignored.
     */
    public void ensureClickHandler(OnItemClickListener itemClickListener) {
        if (itemClickListener != null) {
            if (itemClickListenerRef == null || itemClickListenerRef.get() == null) {
                itemClickListenerRef = new WeakReference<>(itemClickListener);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        triggerClick(v);
                    }
                });
            }
        } else {
            if (itemClickListenerRef != null) {
                itemClickListenerRef.clear();
            }
            itemClickListenerRef = null;
        }
    }

    protected void triggerClick(View view) {
        if (itemClickListenerRef != null && itemClickListenerRef.get() != null) {
            itemClickListenerRef.get().onItemClick(view, getAdapterPosition());
        }
    }
}
