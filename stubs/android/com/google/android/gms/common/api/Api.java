// Stand-in for the API descriptor of Google Play services (com.google.android.gms.common.api.Api),
// a host app on a device that can't be had here: it only names an API a client is built with.
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
