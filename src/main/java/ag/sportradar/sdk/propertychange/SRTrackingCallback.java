package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.Callback;

/**
 * A tracking callback that only wants the changes.
 */
public abstract class SRTrackingCallback<T> implements Callback<T> {

	public abstract void onChange(T change);

	@Override
	public void onSuccess(T result) {
		onChange(result);
	}

	@Override
	public void onError(Throwable t) {
	}
}
