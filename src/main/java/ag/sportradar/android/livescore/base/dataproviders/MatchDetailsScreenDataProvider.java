package ag.sportradar.android.livescore.base.dataproviders;

import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;

import java.util.List;
import java.util.Map;

/**
 * Data provider for match details screen
 */
public interface MatchDetailsScreenDataProvider {

    /**
     * Build and get the panels to be shown
     *
     * @param match object to get data from
     * @return list of builders
     */
    List<PanelBuilder> getPanels(SRObject match);

    /**
     * Get the filtered statistics for a match
     *
     * @param match Match to get data from
     * @return List of statistics to be shown
     */
    List<SRConstStatistics> getFilteredStatistics(SRMatchBase match);

    /**
     * Get the livetable items types that can be shown
     *
     * @param sportId sportID
     * @return List of livetable items types
     */
    List<SRConstLiveTableItemType> getLivetableItemTypesForSport(SRConstSports sportId);

    /**
     * Get the sportsId and eventIds that should be highlighted on Livetable column items
     *
     * @param sportId sportId
     * @return Map of sportId and eventIds
     */
    Map<Integer, List<Integer>> getHighlightedLivetableItemsSport(int sportId);

    /**
     * Get the matchId, sportId and eventIds that should be highlighted on LivetableColumn items
     *
     * @param sportId sportId
     * @param match   match to get data from
     * @return Map of matchId, sportId and eventIds
     */
    Map<Integer, List<Integer>> getHighlightedLivetableItemsMatch(SRConstSports sportId, SRMatchBase match);

    /**
     * Configure the LiveMatchTrackerView widget
     *
     * @param widget widget to configure
     */
    void setupLMTWidget(LiveMatchTrackerView widget);
}
