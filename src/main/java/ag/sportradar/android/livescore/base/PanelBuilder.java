package ag.sportradar.android.livescore.base;

import android.support.v4.app.Fragment;

/**
 * Describes one tab of a details screen: it builds the tab's fragment and names its icon, whether
 * it is the tab shown first and whether it is a tab the screen looks up by type.
 */
public interface PanelBuilder {

    enum SpecificPanelType {
        NONE, NOTIFICATION
    }

    Fragment buildPanel();

    /**
     * @return drawable res. id of the tab icon
     */
    int getPanelIcon();

    boolean isSelectedByDefault();

    SpecificPanelType getType();
}
