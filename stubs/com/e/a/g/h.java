package com.e.a.g;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for NoHttp's MultiValueMap (not served): the request parameters, several values per key.
 */
public class h<K, V> {
    final Map<K, List<V>> map = new LinkedHashMap<>();

    /** add */
    public void a(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** isEmpty */
    public boolean o() {
        return map.isEmpty();
    }

    /** keySet */
    public Set<K> m() {
        return map.keySet();
    }

    /** getValue: the first value of the key */
    public V d(K key) {
        List<V> values = map.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** every value of the key */
    public List<V> e(K key) {
        return map.get(key);
    }
}
