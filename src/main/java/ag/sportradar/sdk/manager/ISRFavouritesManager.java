package ag.sportradar.sdk.manager;

/**
 * The favourite tournaments, teams and matches of this installation.
 */
public interface ISRFavouritesManager {
}
