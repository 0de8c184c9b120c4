package ag.sportradar.sdk;

import rx.Observable;

/**
 * Holds the transformer every enqueued SRCall is composed with (threads to work and answer on).
 */
public final class RxJavaConfig {

	private static RxJavaConfig instance;

	private final Observable.Transformer<Observable, Observable> transformer;

	private RxJavaConfig(Observable.Transformer<Observable, Observable> transformer) {
		this.transformer = transformer;
	}

	public static void init(Observable.Transformer<Observable, Observable> transformer) {
		instance = new RxJavaConfig(transformer);
	}

	public static RxJavaConfig getInstance() {
		return instance;
	}

	public Observable.Transformer<Observable, Observable> getTransformer() {
		return transformer;
	}
}
