/*
 * Fluent builder that creates the given map class reflectively and collects string pairs into it;
 * build returns that same map, not a copy.
 */
package com.belnelia.net;

import java.util.Map;

/**
 * Fills a map of the given class in one expression.
 */
public class MapBuilder {
    Map<String, String> map;

    public static MapBuilder create(Class<? extends Map> clazz) {
        MapBuilder builder = new MapBuilder();
        try {
            // Needs an accessible no-argument constructor; any reflective failure is rethrown as
            // IllegalArgumentException.
            builder.map = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return builder;
    }

    public MapBuilder with(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
