/*
 * Wraps one match for the list and uses its sport id as the view type.
 */
package ag.sportradar.android.livescore.matchlist.items;

public class DataItemMatch extends DataItem
{
    public DataItemMatch(Object data, int sportId)
    {
        super(data);
        this.viewType = sportId;
    }
}
