// Stand-in for a DoubleClick ad request of Google Mobile Ads (Play services ads; not to be had
// here).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	/**
	 * The error code for "no ad to show".
	 */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}

	private PublisherAdRequest() {
	}
}
