/*
 * Fills tokens in a string taken from a literal or a string resource, through chained replace
 * calls that each swap every occurrence of a token. The result is read at the end with getString.
 */
package ag.sportradar.android.livescore.common;

import android.content.res.Resources;
import android.text.TextUtils;

public class StringTokenizer {

	private String string;

	private StringTokenizer(String string) {
		this.string = string;
	}

	public static StringTokenizer forString(String string) {
		return new StringTokenizer(string);
	}

	public static StringTokenizer forResource(Resources resources, int resourceId) {
		String string = resources.getString(resourceId);
		return forString(string);
	}

	public StringTokenizer replace(String token, String value) {

		// Replacement is skipped when the token, value or current string is empty, so an empty
		// value can never erase a token.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(string) && string.contains(token)) {
			string = string.replace(token, value);
		}

		// allows chaining
		return this;
	}

	public String getString() {

		return string;
	}
}
