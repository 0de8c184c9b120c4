/*
 * Holds the data behind one group header row in the match list: a title, an optional subtitle, an
 * icon source, the expand state and two counts, a total and a partial one, each also kept in a
 * filtered copy. ListItemGroup reads these fields when it binds the row and writes the partial
 * count when a live update arrives.
 */
package ag.sportradar.android.livescore.matchlist.items;

import java.util.Date;

public class DataItemGroup extends DataItem
{
    public String title;
    public String subtitle;
    public boolean expandable;
    public boolean isExpanded;
    public String imageTag;
    public boolean favoriteGroup;
    public int totalCount;
    public int partialCount;
    public Date date;
    public int totalCountFiltered;
    public int partialCountFiltered;

    public DataItemGroup(
            Object data,
            String title,
            String subtitle,
            boolean expandable,
            boolean isExpanded,
            String imageTag,
            boolean isFavoriteGroup,
            int totalCount,
            int partialCount,
            Date date)
    {

        super(data);
        this.isExpanded = false;

        // The view type set for every group row; match rows carry their sport id here instead.
        this.viewType = 1;
        this.title = title;
        this.subtitle = subtitle;
        this.imageTag = imageTag;
        this.favoriteGroup = isFavoriteGroup;
        this.expandable = expandable;
        this.isExpanded = isExpanded;
        this.totalCount = totalCount;
        this.partialCount = partialCount;
        // The filtered counts start equal to the unfiltered ones, and the row displays the
        // filtered pair.
        this.totalCountFiltered = totalCount;
        this.partialCountFiltered = partialCount;
        this.date = date;
    }
}
