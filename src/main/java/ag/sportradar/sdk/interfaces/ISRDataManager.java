package ag.sportradar.sdk.interfaces;

/**
 * Delivers match list updates to subscribed callbacks on a fixed interval; the app must report
 * background and foreground changes through the two handle methods.
 */
public interface ISRDataManager {
	/**
	 * Subscribes to data for the implementation class of ISRMatch or ISRSighting
	 * list of a particular day
	 * @param callback receiver of the match list updates
	 * @param day the day (an offset from today) whose matches the callback receives
	 */
	void subscribeToData(ISRMatchListCallback callback, int day);
	
	/**
	 * Unsubscribes from data for the implementation class of ISRMatch or ISRSighting
	 * list.
	 * @param callback receiver previously passed to subscribeToData
	 */
	void unsubscribeFromData(ISRMatchListCallback callback);

	/**
	 * TO CALL FROM APP WHEN BACKGROUND ENTERED
	 */
	void handleEnteredBackground();

	/**
	 * TO CALL FROM APP WHEN FOREGROUND ENTERED
	 */
	void handleEnteredForeground();
}
