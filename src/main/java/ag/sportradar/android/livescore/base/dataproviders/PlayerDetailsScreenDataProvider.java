package ag.sportradar.android.livescore.base.dataproviders;

/**
 * Data provider for player details screen
 */
public interface PlayerDetailsScreenDataProvider extends DetailsDataProvider {

    /**
     * @return true if the header shows the player's facts (birth date, height, weight, ...)
     */
    boolean hasHeaderInfo();
}
