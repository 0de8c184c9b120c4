package ag.sportradar.android.livescore.data.media.news;

import ag.sportradar.android.livescore.data.rss.BaseRssHandler;
import ag.sportradar.android.livescore.data.rss.DefaultRssHandler;
import ag.sportradar.android.livescore.data.rss.RssDataItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The news of an app: the items of the RSS feed at its address. An app hands one out from
 * SRLivescore.getNewsDataProvider(); override createHandler for feeds that need other parsing.
 */
public class RssDataProvider {

    private final String feedUrl;

    public RssDataProvider(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    protected BaseRssHandler createHandler() {
        return new DefaultRssHandler();
    }

    /**
     * Downloads and parses the feed; blocks, so call it off the main thread.
     *
     * @return the feed's items in document order
     */
    public List<RssDataItem> loadItems() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("RSS feed " + feedUrl + " answered " + status);
            }
            BaseRssHandler handler = createHandler();
            try (InputStream in = connection.getInputStream()) {
                SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            }
            return handler.getItems();
        } finally {
            connection.disconnect();
        }
    }
}
