/*
 * Static helpers: a parse of optionally signed decimal text that yields 0 for anything else, and a
 * null-aware array membership test.
 */
package ag.sportradar.sdk.internal;

public class SRUtils
{
	public static Integer getInt(String string)
	{
		if(string.matches("-?\\d+")) {
			return Integer.valueOf(string);
		}
		return 0;
	}

	public static <T> boolean contains(T[] array, T element) {
		for (T item : array) {
			if (item == element || (element != null && element.equals(item))) {
				return true;
			}
		}
		return false;
	}
}
