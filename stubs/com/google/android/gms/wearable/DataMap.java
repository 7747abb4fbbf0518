/*
 * Reads values back only through getLong and the untyped get; the library also has getInt,
 * getString and getBoolean.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;

/**
 * Stand-in for Play services' DataMap (not served here): typed values by key, the content of a
 * data item.
 */
public class DataMap {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public void putAll(DataMap dataMap) {
        map.putAll(dataMap.map);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public long getLong(String key) {
        Object value = map.get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) map.get(key);
    }
}
