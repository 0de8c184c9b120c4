package ag.sportradar.android.livescore.data.media.video;

import ag.sportradar.android.livescore.data.rss.RssDataItem;
import ag.sportradar.sdk.Callback;

import java.util.List;

/**
 * The videos of an app, handed out from SRLivescore.getVideoDataProvider(): each video is an
 * item with its title, link (the video's page), picture and date.
 */
public interface IVideosDataProvider {

    /**
     * Delivers the videos to the callback (on any thread).
     */
    void loadVideos(Callback<List<RssDataItem>> callback);
}
