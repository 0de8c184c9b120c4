// Stand-in for Fabric (Twitter's crash reporting and analytics platform, not to be had here): it
// keeps the kits it was started with, so each kit's getInstance finds its own.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

	private static Fabric singleton;

	private final List<Kit> kits = new ArrayList<>();

	private Fabric() {
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		singleton = new Fabric();
		for (Kit kit : kits) {
			singleton.kits.add(kit);
		}
		return singleton;
	}

	/**
	 * The started kit of this type, or null when Fabric was not started with one.
	 */
	public static synchronized <T extends Kit> T getKit(Class<T> type) {
		if (singleton != null) {
			for (Kit kit : singleton.kits) {
				if (type.isInstance(kit)) {
					return type.cast(kit);
				}
			}
		}
		return null;
	}
}
