/*
 * Builds a list of RSS items from parser callbacks: onNewItem opens a fresh item, parseElement
 * copies each recognised property into it while it is open, and onAddItem appends it to the list
 * and closes it. Elements that arrive while no item is open are ignored.
 */
package ag.sportradar.android.livescore.data.rss;

import android.text.Html;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses the items of an RSS feed.
 */
public class DefaultRssHandler extends BaseRssHandler{

    private List<RssDataItem> items = new ArrayList<RssDataItem>();
    private RssDataItem currentItem;

    // try all supported date formats and the one successful wins
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
    private static SimpleDateFormat timestampDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected boolean canParseElement() {
        // True only between onNewItem and onAddItem, so elements outside an item are not parsed.
        return currentItem != null;
    }

    @Override
    protected void parseElement(ItemProperty itemProperty, String value) {
        if(currentItem != null) {
            switch (itemProperty) {
                case GUID: currentItem.setGuid(value); break;
                case TITLE: currentItem.setTitle(value); break;
                case LINK: currentItem.setLink(value); break;
                // The description is reduced to plain text, while CONTENT below keeps the Spanned
                // markup.
                case DESCRIPTION: currentItem.setDescription(Html.fromHtml(value).toString()); break;
                case IMAGE_URL: currentItem.setThumbnailUrl(value); break;
                case ENCLOSURE: currentItem.addEnclosure(value); break;
                case CONTENT: currentItem.setContent(Html.fromHtml(value)); break;
                case DATE:
                    try {
                        // parse(String) need not consume the whole value, so trailing text after
                        // the pattern, such as a time of day, is ignored; if neither format
                        // matches, the error is logged and the date stays unset.
                        currentItem.setPublishDate(dateFormat.parse(value));
                    } catch (ParseException e) {
                        try{
                            currentItem.setPublishDate(timestampDateFormat.parse(value));
                        }
                        catch(ParseException e1) {
                            Log.e("SRLivescoreLog", "RssHandler:: date parsing error::" + e1.getMessage());
                        }
                    };
                default: break;
            }
        }
    }

    @Override
    protected void onNewItem() {
        currentItem = new RssDataItem();
    }

    @Override
    protected void onAddItem() {
        // Clearing the current item stops later elements from being parsed until the next
        // onNewItem.
        items.add(currentItem);
        currentItem = null;
    }

    @Override
    public List<RssDataItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }
}
