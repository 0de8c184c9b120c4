/*
 * Supplies a media list with news items by calling the news provider's blocking loadItems on a new
 * worker thread and handing the list, or any exception, to the callback.
 */
package ag.sportradar.android.livescore.media.fragments;

import ag.sportradar.android.livescore.data.media.news.RssDataProvider;
import ag.sportradar.android.livescore.data.rss.RssDataItem;
import ag.sportradar.sdk.Callback;

import java.util.List;

/**
 * The news of the app's RssDataProvider (SRLivescore.getNewsDataProvider()), read off the main
 * thread.
 */
public class RssFragment extends MediaListFragment {

    @Override
    protected boolean loadItems(final Callback<List<RssDataItem>> callback) {
        final RssDataProvider provider = livescore.getNewsDataProvider();
        // No provider returns false before any thread starts, and the callback is then never
        // called.
        if (provider == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both callback paths run on the worker thread, not on the main thread.
                    callback.onSuccess(provider.loadItems());
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        }, "RssFragment").start();
        return true;
    }
}
