package ag.sportradar.android.livescore.base.dataproviders;

import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.sdk.models.SRObject;

import java.util.List;

/**
 * Data provider of a details screen: the tabs shown for an object.
 */
public interface DetailsDataProvider {

    /**
     * Build and get the panels to be shown
     *
     * @param obj object to get data from
     * @return list of builders
     */
    List<PanelBuilder> getPanels(SRObject obj);
}
