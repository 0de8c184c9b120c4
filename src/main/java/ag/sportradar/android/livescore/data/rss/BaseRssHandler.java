/*
 * Turns the SAX events of an RSS or Atom feed into calls on a subclass. An item or entry start
 * calls onNewItem, each known child element's trimmed text or url attribute goes to parseElement,
 * and the item's end calls onAddItem. The subclass answers canParseElement to say whether an item
 * is open, so elements outside items can be left out. Text is collected from one start tag to the
 * next end tag in text and textProperty.
 */
package ag.sportradar.android.livescore.data.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;
import java.util.Locale;

/**
 * SAX handler reading RSS 2.0 (and Atom) documents: it reports the start of every item
 * (onNewItem) and its end (onAddItem), and hands the text of each known element of an item to
 * parseElement as an ItemProperty. Pictures come from media:thumbnail / media:content (url
 * attribute), enclosures from enclosure (url attribute), Atom links from link (href attribute).
 */
public abstract class BaseRssHandler extends DefaultHandler {

    /**
     * Which field of the item a value is for; several tag names can map to one property, as
     * propertyOf shows.
     */
    public enum ItemProperty {
        GUID,
        TITLE,
        LINK,
        DESCRIPTION,
        IMAGE_URL,
        ENCLOSURE,
        CONTENT,
        DATE
    }

    /**
     * Text of the element being read, or null when that element is not a known property; while it
     * is null, characters drops the text.
     */
    private StringBuilder text;
    private ItemProperty textProperty;

    /**
     * @return true while the elements read belong to an item
     */
    protected abstract boolean canParseElement();

    protected abstract void parseElement(ItemProperty itemProperty, String value);

    protected abstract void onNewItem();

    protected abstract void onAddItem();

    public abstract List<RssDataItem> getItems();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = elementName(localName, qName);
        // Item starts are reported before the canParseElement check, so the subclass can open the
        // item that makes the check pass.
        if (name.equals("item") || name.equals("entry")) {
            onNewItem();
            return;
        }
        if (!canParseElement()) {
            return;
        }
        // A content element counts as a picture only when it has a url attribute; without one it
        // falls through, and its text is read as CONTENT.
        if (name.equals("media:thumbnail") || name.equals("thumbnail")
                || ((name.equals("media:content") || name.equals("content")) && attributes.getValue("url") != null)) {
            String url = attributes.getValue("url");
            if (url != null) {
                parseElement(ItemProperty.IMAGE_URL, url);
            }
            return;
        }
        if (name.equals("enclosure")) {
            String url = attributes.getValue("url");
            if (url != null) {
                parseElement(ItemProperty.ENCLOSURE, url);
            }
            return;
        }
        if (name.equals("link") && attributes.getValue("href") != null) {
            // Atom: <link href="..."/>
            parseElement(ItemProperty.LINK, attributes.getValue("href"));
            return;
        }
        textProperty = propertyOf(name);
        text = textProperty != null ? new StringBuilder() : null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = elementName(localName, qName);
        if (name.equals("item") || name.equals("entry")) {
            if (canParseElement()) {
                onAddItem();
            }
        } else if (text != null && textProperty != null && propertyOf(name) == textProperty) {
            // Reached only when the closing tag maps to the property that started collecting. For
            // example, a title element holding " Goal " gives TITLE with "Goal"; empty text is
            // dropped.
            String value = text.toString().trim();
            if (!value.isEmpty() && canParseElement()) {
                parseElement(textProperty, value);
            }
        }
        text = null;
        textProperty = null;
    }

    private static String elementName(String localName, String qName) {
        // The qualified name keeps prefixes such as media:thumbnail, which the matches rely on;
        // lower-casing with Locale.US makes pubDate match pubdate on any device locale.
        String name = qName != null && !qName.isEmpty() ? qName : localName;
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    private static ItemProperty propertyOf(String name) {
        switch (name) {
            case "guid":
            case "id":
                return ItemProperty.GUID;
            case "title":
                return ItemProperty.TITLE;
            case "link":
                return ItemProperty.LINK;
            case "description":
            case "summary":
                return ItemProperty.DESCRIPTION;
            case "content:encoded":
            case "content":
                return ItemProperty.CONTENT;
            case "pubdate":
            case "dc:date":
            case "published":
            case "updated":
                return ItemProperty.DATE;
            default:
                return null;
        }
    }
}
