/*
 * A static map shared by every caller in the process. Each single get or put is synchronized, and
 * entries are only ever overwritten, never removed.
 */
package com.selravan.kids.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide copy of the cached settings; a stored null counts as a miss.
 */
public class MemoryCache {

    private static final Map<String, Object> VALUES = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object getCached(String key) {
        return VALUES.get(key);
    }

    public static void putCached(String key, Object value) {
        VALUES.put(key, value);
    }
}
