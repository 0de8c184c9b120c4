// Stand-in for MoPub's native ad view binder (the MoPub ad SDK is not to be had here): the layout
// of a native ad and the ids of its parts.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class ViewBinder {

	public static final class Builder {
		private final int layoutId;
		private int mainImageId;
		private int iconImageId;
		private int titleId;
		private int textId;
		private final Map<String, Integer> extras = new HashMap<>();

		public Builder(int layoutId) {
			this.layoutId = layoutId;
		}

		public Builder mainImageId(int id) {
			mainImageId = id;
			return this;
		}

		public Builder iconImageId(int id) {
			iconImageId = id;
			return this;
		}

		public Builder titleId(int id) {
			titleId = id;
			return this;
		}

		public Builder textId(int id) {
			textId = id;
			return this;
		}

		public Builder addExtra(String key, int id) {
			extras.put(key, id);
			return this;
		}

		public ViewBinder build() {
			return new ViewBinder(this);
		}
	}

	final int layoutId;
	final int mainImageId;
	final int iconImageId;
	final int titleId;
	final int textId;
	final Map<String, Integer> extras;

	private ViewBinder(Builder builder) {
		layoutId = builder.layoutId;
		mainImageId = builder.mainImageId;
		iconImageId = builder.iconImageId;
		titleId = builder.titleId;
		textId = builder.textId;
		extras = builder.extras;
	}
}
