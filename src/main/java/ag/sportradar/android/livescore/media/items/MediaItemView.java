/*
 * Binds one RssDataItem to a list row. Views are looked up once in initUI and reused by every
 * later populateView call. The title is always written. The date, the trimmed description and the
 * thumbnail are shown only when present, and each missing part is set to GONE so the row shrinks
 * instead of leaving a gap.
 */
package ag.sportradar.android.livescore.media.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.android.livescore.data.rss.RssDataItem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;

/**
 * Row of a media list: picture, title, date and the start of the description.
 */
public class MediaItemView extends GenericViewItem {

    // assigned in initUI, which runs inside the super constructor, so no initializers here
    private ImageView image;
    private TextView title;
    private TextView date;
    private TextView description;

    public MediaItemView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initUI(View itemView) {
        image = (ImageView) itemView.findViewById(R.id.mediaImage);
        title = (TextView) itemView.findViewById(R.id.mediaTitle);
        date = (TextView) itemView.findViewById(R.id.mediaDate);
        description = (TextView) itemView.findViewById(R.id.mediaDescription);
    }

    @Override
    public void populateView(GenericListAdapter.GenericListItem listItem) {
        // Any other list item type is ignored, and the row keeps what it showed before.
        if (!(listItem instanceof MediaListItem)) {
            return;
        }
        RssDataItem item = ((MediaListItem) listItem).getItem();
        title.setText(item.getTitle());

        if (item.getPublishDate() != null) {
            // Date only, in medium style, in the app's configured locale rather than the device
            // default.
            date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, Configuration.getInstance().getLocale()).format(item.getPublishDate()));
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }

        // A description of only whitespace counts as empty, so it is hidden rather than shown as a
        // blank line.
        if (item.getDescription() != null && !item.getDescription().trim().isEmpty()) {
            description.setText(item.getDescription().trim());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        String imageUrl = item.getThumbnailUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The view is made visible again because a reused row may have hidden it for an
            // earlier item.
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(image, imageUrl);
        } else {
            // Rows are reused, so the old picture is dropped as well as hidden.
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
        }
    }
}
