/*
 * Names the JSON keys of a feed document's envelope, so every request parser reads the same
 * spelling.
 */
package ag.sportradar.sdk.internal.common;

/**
 * Keys of the feed's envelope.
 */
public final class Constants {

	public static final String jsonQueryUrl = "queryUrl";
	public static final String jsonDoc = "doc";
	public static final String jsonFeed = "event";
	public static final String jsonMaxAge = "_maxage";
	public static final String jsonDob = "_dob";
	public static final String jsonData = "data";

	/**
	 * Private, so the class is never instantiated.
	 */
	private Constants() {
	}
}
