package com.e.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NoHttp's cache store (not served; its obfuscated name does not appear in the code): the
 * bodies of successful requests, by url, in memory.
 */
public class CacheStore {
    public static final CacheStore instance = new CacheStore();
    static final Map<String, a_2> entries = new HashMap<>();

    public static synchronized void put(String key, byte[] data) {
        entries.put(key, new a_2(data));
    }

    /** get */
    public synchronized a_2 a(String key) {
        return entries.get(key);
    }
}
