package com.nortevio.chart.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** At most maxSize entries; the least recently used one goes first. */
public class FixedSizeCache<K, V> {
    private final Map<K, V> map;

    public FixedSizeCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    /** Keeps a value already held for the key; returns the value that the key holds after it. */
    public synchronized V put(K key, V value) {
        V old = map.get(key);
        if (old != null) {
            return old;
        }
        map.put(key, value);
        return value;
    }
}
