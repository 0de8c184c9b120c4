package ag.sportradar.android.livescore.media.items;

import ag.sportradar.android.livescore.base.adapters.items.GenericListItem;
import ag.sportradar.android.livescore.data.rss.RssDataItem;

/**
 * A news article or a video in a media list.
 */
public class MediaListItem extends GenericListItem {

    public MediaListItem(RssDataItem item) {
        super(item);
    }

    public RssDataItem getItem() {
        return (RssDataItem) getData();
    }
}
