// Stand-in for the parameters of a MoPub native ad request (the MoPub ad SDK is not to be had
// here): targeting keywords and the assets wanted.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {

	public enum NativeAdAsset {
		TITLE, TEXT, CALL_TO_ACTION_TEXT
	}

	public static final class Builder {
		private String keywords;
		private EnumSet<NativeAdAsset> desiredAssets = EnumSet.noneOf(NativeAdAsset.class);

		public Builder keywords(String keywords) {
			this.keywords = keywords;
			return this;
		}

		public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
			this.desiredAssets = desiredAssets;
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters(keywords, desiredAssets);
		}
	}

	private final String keywords;
	private final EnumSet<NativeAdAsset> desiredAssets;

	private RequestParameters(String keywords, EnumSet<NativeAdAsset> desiredAssets) {
		this.keywords = keywords;
		this.desiredAssets = desiredAssets;
	}
}
