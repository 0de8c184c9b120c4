package ag.sportradar.sdk.internal.cache;

import ag.sportradar.sdk.enums.SRConstSports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the SDK's objects in memory, by type and key. A value is found under its own class and
 * under each of its superclasses, and a sport's SRConstSports key is the same as its int id.
 */
public final class SRCacheManager {

	private static SRCacheManager instance;

	private final Map<Class<?>, Map<Object, Object>> buckets = new ConcurrentHashMap<>();

	public static void setup() {
		instance = new SRCacheManager();
	}

	public static SRCacheManager getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type, Object key) {
		Map<Object, Object> bucket = buckets.get(type);
		return bucket != null ? (T) bucket.get(normalize(key)) : null;
	}

	/**
	 * The values kept under the type.
	 */
	@SuppressWarnings("unchecked")
	public <T> Collection<T> values(Class<T> type) {
		Map<Object, Object> bucket = buckets.get(type);
		return bucket != null ? (Collection<T>) new ArrayList<>(bucket.values()) : Collections.<T>emptyList();
	}

	public void put(Object key, Object value) {
		for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
			Map<Object, Object> bucket = buckets.get(type);
			if (bucket == null) {
				buckets.putIfAbsent(type, new ConcurrentHashMap<>());
				bucket = buckets.get(type);
			}
			bucket.put(normalize(key), value);
		}
	}

	/**
	 * Removes the value found under the type and key from every type it was put under.
	 */
	public void remove(Class<?> type, Object key) {
		Object value = get(type, key);
		if (value != null) {
			for (Class<?> t = value.getClass(); t != Object.class; t = t.getSuperclass()) {
				Map<Object, Object> bucket = buckets.get(t);
				if (bucket != null) {
					bucket.remove(normalize(key), value);
				}
			}
		}
	}

	private static Object normalize(Object key) {
		return key instanceof SRConstSports ? (Object) ((SRConstSports) key).getSportId() : key;
	}
}
