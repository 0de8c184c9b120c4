// Stand-in for a pending Google Play services call (com.google.android.gms.common.api.PendingResult):
// the stand-in's calls are done when they return, so await() hands back their result.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}
}
