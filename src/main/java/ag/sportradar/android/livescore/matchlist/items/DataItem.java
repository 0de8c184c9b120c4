package ag.sportradar.android.livescore.matchlist.items;

/**
 * One row of the match list: a plain text row (view type 0) unless a subclass sets another type.
 */
public class DataItem
{
    protected int viewType = 0;
    private Object data;

    public DataItem(Object data)
    {
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }

    public int getViewType()
    {
        return viewType;
    }
}
