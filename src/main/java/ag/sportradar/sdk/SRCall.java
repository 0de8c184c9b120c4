package ag.sportradar.sdk;

import ag.sportradar.sdk.internal.requests.SRRequest;

import java.io.InputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * A request that runs once: blocking with get(), or in the background with enqueue(), which
 * answers through the RxJavaConfig transformer (on the main thread in the app). A failure or a
 * missing result reaches onError.
 */
public class SRCall<T> {

	protected final SRRequest<T> request;

	private volatile boolean cancelled = false;
	private Subscription subscription;

	public SRCall(SRRequest<T> request) {
		this.request = request;
	}

	/**
	 * Gets the raw data of the request; a plain request has none.
	 */
	protected InputStream getData(final Subscriber<? super InputStream> subscriber) {
		return null;
	}

	/**
	 * Turns the data into the response; a plain request builds it itself.
	 */
	protected <R> T parseData(final InputStream inputStream) {
		return request.getResponse();
	}

	/**
	 * Runs the request on the calling thread and rethrows its failure unchecked.
	 */
	public T get() {
		T response = parseData(getData(null));
		if (response == null) {
			throw new IllegalStateException("No response.");
		}
		return response;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void enqueue(final Callback<T> callback) {
		Observable<T> observable = Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() {
				return get();
			}
		});
		observable = observable.subscribeOn(CallQueue.getInstance() != null ? CallQueue.getInstance().getScheduler() : Schedulers.io());
		if (RxJavaConfig.getInstance() != null) {
			observable = (Observable<T>) ((Observable) observable).compose((Observable.Transformer) RxJavaConfig.getInstance().getTransformer());
		}
		subscription = observable.subscribe(new Subscriber<T>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (!cancelled) {
					callback.onError(e);
				}
			}

			@Override
			public void onNext(T result) {
				if (!cancelled) {
					callback.onSuccess(result);
				}
			}
		});
	}

	/**
	 * After cancel the callback hears nothing more.
	 */
	public void cancel() {
		cancelled = true;
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}
}
