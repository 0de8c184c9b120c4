/*
 * Supplies a media list with videos by passing the callback straight to the video provider, which
 * does the loading itself; no thread is started here.
 */
package ag.sportradar.android.livescore.media.fragments;

import ag.sportradar.android.livescore.data.media.video.IVideosDataProvider;
import ag.sportradar.android.livescore.data.rss.RssDataItem;
import ag.sportradar.sdk.Callback;

import java.util.List;

/**
 * The videos of the app's IVideosDataProvider (SRLivescore.getVideoDataProvider()); a tap opens
 * the video's page.
 */
public class VideosFragment extends MediaListFragment {

    @Override
    protected boolean loadItems(Callback<List<RssDataItem>> callback) {
        IVideosDataProvider provider = livescore.getVideoDataProvider();
        // No provider returns false, and the callback is then never passed on.
        if (provider == null) {
            return false;
        }
        provider.loadVideos(callback);
        return true;
    }
}
