// Stand-in for the Wearable data layer's key-value map (com.google.android.gms.wearable.DataMap) of
// Google Play services (not to be had here): the puts the app makes, and the gets the watch side
// reads them back with.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds each put value under its key in insertion order; each getter returns the value only when
 * it has that getter's type, else 0, false or null, so getLong on a key set with putInt gives 0.
 */
public class DataMap {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		values.put(key, value);
	}

	public void putDataMap(String key, DataMap value) {
		values.put(key, value);
	}

	public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
		values.put(key, value);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public Set<String> keySet() {
		return values.keySet();
	}

	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public long getLong(String key) {
		Object value = values.get(key);
		return value instanceof Long ? (Long) value : 0L;
	}

	public boolean getBoolean(String key) {
		Object value = values.get(key);
		return value instanceof Boolean && (Boolean) value;
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : null;
	}

	public byte[] getByteArray(String key) {
		Object value = values.get(key);
		return value instanceof byte[] ? (byte[]) value : null;
	}

	public DataMap getDataMap(String key) {
		Object value = values.get(key);
		return value instanceof DataMap ? (DataMap) value : null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<DataMap> getDataMapArrayList(String key) {
		Object value = values.get(key);
		return value instanceof ArrayList ? (ArrayList<DataMap>) value : null;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
