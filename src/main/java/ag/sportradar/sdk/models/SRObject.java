package ag.sportradar.sdk.models;

import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.RxJavaConfig;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.internal.requests.SRRequest;
import ag.sportradar.sdk.propertychange.ISRLoadableProperty;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * Root of all SDK models. It declares no abstract members, so any model (and the ITF info classes)
 * can extend it with an implicit super() call.
 */
public abstract class SRObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The tracked properties of each tracking callback.
	 */
	private transient volatile Map<Callback<SRPropertyChange>, Set<ISRTrackableProperty>> trackers;
	/**
	 * The properties each loading callback waits for.
	 */
	private transient volatile Map<Callback<?>, Set<ISRLoadableProperty>> pendingLoads;

	public SRObject() {
	}

	/**
	 * The callback hears each change of the properties (on the main thread in the app), first the
	 * current value of each with an old value of null.
	 */
	public void trackProperties(Callback<SRPropertyChange> callback, ISRTrackableProperty... properties) {
		Set<ISRTrackableProperty> tracked = trackers().get(callback);
		if (tracked == null) {
			tracked = ConcurrentHashMap.newKeySet();
			trackers().put(callback, tracked);
		}
		for (ISRTrackableProperty property : properties) {
			if (tracked.add(property)) {
				Object value = getTrackedValue(property);
				if (value != null) {
					deliver(callback, new SRPropertyChange(property, null, value, value));
				}
				onTrackingStarted(property);
			}
		}
	}

	public void stopTracking(Callback<?> callback, ISRTrackableProperty... properties) {
		Set<ISRTrackableProperty> tracked = trackers().get(callback);
		if (tracked != null) {
			tracked.removeAll(Arrays.asList(properties));
			if (tracked.isEmpty()) {
				trackers().remove(callback);
			}
		}
	}

	public void loadProperties(Callback<Enum[]> callback, SRLoadableGroup<?> group) {
		loadProperties(callback, group.getProperties().toArray(new ISRLoadableProperty[0]));
	}

	/**
	 * Loads the properties in the background and answers the callback once with them.
	 */
	public void loadProperties(final Callback<Enum[]> callback, ISRLoadableProperty... properties) {
		final Set<ISRLoadableProperty> loading = new LinkedHashSet<>(Arrays.asList(properties));
		pendingLoads().put(callback, loading);
		new SRCall<>(new SRRequest<Enum[]>() {
			@Override
			public Enum[] getResponse() {
				List<Enum> loaded = new ArrayList<>();
				for (ISRLoadableProperty property : loading) {
					loadProperty(property);
					loaded.add((Enum) property);
				}
				return loaded.toArray(new Enum[0]);
			}
		}).enqueue(new Callback<Enum[]>() {
			@Override
			public void onSuccess(Enum[] loaded) {
				if (pendingLoads().remove(callback, loading)) {
					callback.onSuccess(loaded);
				}
			}

			@Override
			public void onError(Throwable t) {
				if (pendingLoads().remove(callback, loading)) {
					callback.onError(t);
				}
			}
		});
	}

	public void cancelLoading(Callback<?> callback, SRLoadableGroup<?> group) {
		cancelLoading(callback, group.getProperties().toArray(new ISRLoadableProperty[0]));
	}

	/**
	 * The callback hears nothing of its pending load of these properties.
	 */
	public void cancelLoading(Callback<?> callback, ISRLoadableProperty... properties) {
		pendingLoads().remove(callback, new LinkedHashSet<>(Arrays.asList(properties)));
	}

	/**
	 * Fetches one property into this model (blocking, off the main thread).
	 */
	protected void loadProperty(ISRLoadableProperty property) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " can't load " + property);
	}

	/**
	 * The current value of a tracked property, or null when it has none yet.
	 */
	protected Object getTrackedValue(ISRTrackableProperty property) {
		return null;
	}

	/**
	 * Called when a first callback starts tracking the property.
	 */
	protected void onTrackingStarted(ISRTrackableProperty property) {
	}

	protected boolean isTracked(ISRTrackableProperty property) {
		for (Set<ISRTrackableProperty> tracked : trackers().values()) {
			if (tracked.contains(property)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells each callback tracking the property of its change.
	 */
	protected void firePropertyChange(ISRTrackableProperty property, Object oldValue, Object newValue, Object diff) {
		SRPropertyChange change = new SRPropertyChange(property, oldValue, newValue, diff);
		for (Map.Entry<Callback<SRPropertyChange>, Set<ISRTrackableProperty>> entry : trackers().entrySet()) {
			if (entry.getValue().contains(property)) {
				deliver(entry.getKey(), change);
			}
		}
	}

	/**
	 * Answers through the RxJavaConfig transformer (the main thread in the app) when there is one.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void deliver(final Callback<SRPropertyChange> callback, final SRPropertyChange change) {
		if (RxJavaConfig.getInstance() == null) {
			callback.onSuccess(change);
			return;
		}
		((Observable) Observable.just(change)).compose((Observable.Transformer) RxJavaConfig.getInstance().getTransformer())
				.subscribe(new Action1<SRPropertyChange>() {
					@Override
					public void call(SRPropertyChange c) {
						if (trackers().containsKey(callback)) {
							callback.onSuccess(c);
						}
					}
				});
	}

	private Map<Callback<SRPropertyChange>, Set<ISRTrackableProperty>> trackers() {
		if (trackers == null) {
			synchronized (this) {
				if (trackers == null) {
					trackers = new ConcurrentHashMap<>();
				}
			}
		}
		return trackers;
	}

	private Map<Callback<?>, Set<ISRLoadableProperty>> pendingLoads() {
		if (pendingLoads == null) {
			synchronized (this) {
				if (pendingLoads == null) {
					pendingLoads = new ConcurrentHashMap<>();
				}
			}
		}
		return pendingLoads;
	}

	/**
	 * Returns the string under the key, or null when the key is missing or JSON null.
	 */
	protected static String readString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	/**
	 * Returns the int under the key, or the default when the key is missing, JSON null or not a
	 * number.
	 */
	protected static int readInt(JSONObject json, String key, int defaultValue) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}

	/**
	 * Reads a date given as epoch seconds, either as a plain number or as an object with a "uts"
	 * key. Returns null when the key is missing or JSON null.
	 */
	protected static Date readDate(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		Object value = json.opt(key);
		long seconds;
		if (value instanceof JSONObject) {
			JSONObject dateJson = (JSONObject) value;
			if (!dateJson.has("uts") || dateJson.isNull("uts")) {
				return null;
			}
			seconds = dateJson.optLong("uts");
		} else if (value instanceof Number) {
			seconds = ((Number) value).longValue();
		} else {
			try {
				seconds = Long.parseLong(value.toString());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return new Date(seconds * 1000L);
	}
}
