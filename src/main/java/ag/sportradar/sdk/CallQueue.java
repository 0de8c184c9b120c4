package ag.sportradar.sdk;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Bounds the number of enqueued calls that run at the same time.
 */
public final class CallQueue {

	private static CallQueue instance;

	private final Scheduler scheduler;

	private CallQueue(int maxRunningCalls) {
		scheduler = Schedulers.from(Executors.newFixedThreadPool(maxRunningCalls));
	}

	public static void init(int maxRunningCalls) {
		instance = new CallQueue(maxRunningCalls);
	}

	public static CallQueue getInstance() {
		return instance;
	}

	Scheduler getScheduler() {
		return scheduler;
	}
}
