/*
 * Stores ad entries in one SharedPreferences file per category, whose name is the category with a
 * fixed prefix. Each entry is its content string under the key plus an int type under key +
 * ".type".
 */
package com.belnelia.ad.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad data kept across runs, by category and key (a preferences file per category).
 */
public class AdCache {
    final Context context;

    public AdCache(Context context) {
        this.context = context;
    }

    /**
     * Opened on every call; the same category always maps to the same file.
     */
    SharedPreferences prefs(String category) {
        return context.getSharedPreferences("hm_ads_" + category, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public AdCacheEntry getEntry(String category, String key) {
        SharedPreferences prefs = prefs(category);
        if (!prefs.contains(key)) {
            return null;
        }
        AdCacheEntry entry = new AdCacheEntry();
        entry.key = key;
        entry.category = category;
        entry.content = prefs.getString(key, null);
        // A missing type reads as 0.
        entry.type = prefs.getInt(key + ".type", 0);
        return entry;
    }

    public void putEntry(String category, AdCacheEntry entry) {
        // commit writes synchronously on the calling thread. A null content removes the key
        // itself, so getEntry then reports nothing while the type value stays.
        prefs(category).edit().putString(entry.key, entry.content).putInt(entry.key + ".type", entry.type).commit();
    }

    public static class AdCacheEntry {
        public String key;
        public String content;
        public String category;
        public int type;
    }
}
