/*
 * Creates the view holder for media lists: whatever viewType is asked for, it inflates
 * view_listitem_media and wraps it in a MediaItemView.
 */
package ag.sportradar.android.livescore.media.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Every media item gets the same row.
 */
public class MediaListItemFactory implements GenericListAdapter.GenericListViewFactory {
    @Override
    public GenericViewItem createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params resolve, but attachToRoot is false because
        // the list adds the row itself.
        return new MediaItemView(inflater.inflate(R.layout.view_listitem_media, parent, false));
    }
}
