/*
 * Holds everything the menu knows about one entry. That covers texts, an icon given as a resource
 * id, asset name or URL, and flags for default selection, expansion, favorite and live state. It
 * also carries an arbitrary data payload and tag, and an optional click handler that returns a
 * fragment. ViewType and DataType tag each item and default to ITEM and NONE. Only the title comes
 * from the constructor; every other field is set afterwards through its setter. clone copies all
 * fields one level deep.
 */
package ag.sportradar.android.livescore.menu.items;

import ag.sportradar.android.livescore.base.BaseFragment;

import android.app.Activity;

public class MenuItem {

    /**
     * Default icon value, meaning no resource id is set; Android resource ids are never zero, and
     * the providers also return 0 for icons they do not use.
     */
    public static final int INVALID_ICON = 0;

    public enum ViewType {
        TEXT,
        FAVORITE_TOURNAMENT,
        GROUP,
        ITEM,
        TOURNAMENT,
        TOURNAMENT_NO_FAVORITES,
        SECTION,
        LIVETABLE_ITEM,
        CUSTOM
    }

    public enum DataType {
        NONE,
        MATCHES,
        TOURNAMENT,
        NEWS,
        VIDEOS,
        WEB_VIEW,
        TEAM,
        GROUP,
        CUSTOM
    }

    public interface OnMenuItemClickListener {

        /**
         * Receives the clicked item and the current activity and returns the BaseFragment to show
         * for that click.
         */
        BaseFragment handleClick(MenuItem clickedItem, Activity activity);
    }

    private ViewType viewType = ViewType.ITEM;
    private DataType dataType = DataType.NONE;
    /**
     * Its type depends on the producer; the providers store an SRSport or a tournament here, and
     * readers check it with instanceof.
     */
    private Object data;
    private String title;
    private String subtitle;
    private String extraText1;
    private String extraText2;
    /**
     * Icon sources are kept independently; nothing here chooses between the resource id, asset
     * name and URL when more than one is set.
     */
    private int icon = INVALID_ICON;
    private String iconAssetName;
    private String iconUrl;
    private boolean selectedByDefault;
    private boolean expanded;
    private boolean favorite;
    private Object tag;
    private boolean live;
    private OnMenuItemClickListener clickListener;
    /**
     * Starts true while every other boolean field starts false; it is read through isSetSubtitle
     * and written through setSetSubtitle.
     */
    private boolean setSubtitle = true;

    /**
     * Null is accepted; no field is validated anywhere in this class.
     */
    public MenuItem(String title) {

        this.title = title;
    }

    public void setData(Object data) {

        this.data = data;
    }

    public void setIcon(int icon) {

        this.icon = icon;
    }

    public void setIconAssetName(String iconAssetName) {

        this.iconAssetName = iconAssetName;
    }

    public void setIconUrl(String iconUrl) {

        this.iconUrl = iconUrl;
    }

    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;
    }

    public void setViewType(ViewType viewType) {

        this.viewType = viewType;
    }

    public void setDataType(DataType dataType) {

        this.dataType = dataType;
    }

    public void setSelectedByDefault(boolean selectedByDefault) {

        this.selectedByDefault = selectedByDefault;
    }

    public void setExpanded(boolean expanded) {

        this.expanded = expanded;
    }

    public void setFavorite(boolean favorite) {

        this.favorite = favorite;
    }

    public void setExtraText1(String extraText1) {

        this.extraText1 = extraText1;
    }

    public void setExtraText2(String extraText2) {

        this.extraText2 = extraText2;
    }

    public void setTag(Object tag) {

        this.tag = tag;
    }

    public void setLive(boolean live) {

        this.live = live;
    }

    public void setClickListener(OnMenuItemClickListener clickListener) {

        this.clickListener = clickListener;
    }

    public void setSetSubtitle(boolean setSubtitle) {

        this.setSubtitle = setSubtitle;
    }

    // Getters

    public String getTitle() {

        return title;
    }

    public String getSubtitle() {

        return subtitle;
    }

    public int getIcon() {

        return icon;
    }

    public String getIconAssetName() {

        return iconAssetName;
    }

    public String getIconUrl() {

        return iconUrl;
    }

    public Object getData() {

        return data;
    }

    public ViewType getViewType() {

        return viewType;
    }

    public DataType getDataType() {

        return dataType;
    }

    public boolean isSelectedByDefault() {

        return selectedByDefault;
    }

    public boolean isExpanded() {

        return expanded;
    }

    public boolean isFavorite() {

        return favorite;
    }

    public String getExtraText1() {

        return extraText1;
    }

    public String getExtraText2() {

        return extraText2;
    }

    public Object getTag() {

        return tag;
    }

    public boolean isLive() {

        return live;
    }

    public OnMenuItemClickListener getClickListener() {

        return clickListener;
    }

    public boolean isSetSubtitle() {

        return setSubtitle;
    }

    @Override
    public MenuItem clone() {

        MenuItem clone = new MenuItem(title);

        clone.viewType = viewType;
        clone.dataType = dataType;
        // Reference fields such as data, tag and clickListener are shared with the original, so
        // changes to a mutable payload show in both items; the primitives and enum fields are
        // independent copies.
        clone.data = data;
        clone.title = title;
        clone.subtitle = subtitle;
        clone.extraText1 = extraText1;
        clone.extraText2 = extraText2;
        clone.icon = icon;
        clone.iconAssetName = iconAssetName;
        clone.iconUrl = iconUrl;
        clone.selectedByDefault = selectedByDefault;
        clone.expanded = expanded;
        clone.favorite = favorite;
        clone.tag = tag;
        clone.live = live;
        clone.clickListener = clickListener;
        clone.setSubtitle = setSubtitle;

        return clone;
    }
}
