/*
 * Holds one feed item as parsed. Every field starts null and the enclosure list starts empty, and
 * any field can stay unset when the feed lacks it.
 */
package ag.sportradar.android.livescore.data.rss;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One item of an RSS feed (a news article or a video): its text, link, picture and date.
 */
public class RssDataItem {

    private String guid;
    private String title;
    private String link;
    private String description;
    private String thumbnailUrl;
    /**
     * Urls of the item's enclosures in the order they were added; the list itself is never null.
     */
    private final List<String> enclosures = new ArrayList<>();
    /**
     * The content is kept as styled text (Spanned) rather than as a plain string.
     */
    private Spanned content;
    private Date publishDate;

    public RssDataItem() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The item's picture: its thumbnail, or else its first enclosure; null when it has neither.
     */
    public String getThumbnailUrl() {
        // With no thumbnail and enclosures a and b, this gives a; a thumbnail that is set later
        // wins over them.
        if (thumbnailUrl == null && !enclosures.isEmpty()) {
            return enclosures.get(0);
        }
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns the item's own list, so changes made through it change the item.
     */
    public List<String> getEnclosures() {
        return enclosures;
    }

    public void addEnclosure(String enclosure) {
        // Null and empty urls are skipped, so every entry is a non-empty string.
        if (enclosure != null && !enclosure.isEmpty()) {
            enclosures.add(enclosure);
        }
    }

    public Spanned getContent() {
        return content;
    }

    public void setContent(Spanned content) {
        this.content = content;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
}
