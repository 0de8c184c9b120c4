// Stand-in for the status of a Google Play services call (com.google.android.gms.common.api.Status).
package com.google.android.gms.common.api;

public final class Status implements Result {

	public static final Status SUCCESS = new Status(true);
	public static final Status NOT_CONNECTED = new Status(false);

	private final boolean success;

	private Status(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
