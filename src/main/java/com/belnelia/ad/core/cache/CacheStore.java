/*
 * Keeps settings entries in a single SharedPreferences file, each as its data string under the key
 * and a long timestamp under key + ".updatedAt".
 */
package com.belnelia.ad.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named settings entries kept across runs (a preferences file).
 */
public class CacheStore {
    final SharedPreferences prefs;

    public CacheStore(Context context) {
        prefs = context.getSharedPreferences("hm_settings", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an entry never saved has null data and updatedAt 0.
     */
    public SettingsEntry loadEntry(String key) {
        SettingsEntry entry = new SettingsEntry();
        entry.key = key;
        entry.data = prefs.getString(key, null);
        entry.updatedAt = prefs.getLong(key + ".updatedAt", 0);
        return entry;
    }

    public void saveEntry(SettingsEntry entry) {
        // apply writes to disk in the background, but loadEntry sees the new in-memory values at
        // once.
        prefs.edit().putString(entry.key, entry.data).putLong(entry.key + ".updatedAt", entry.updatedAt).apply();
    }

    public static class SettingsEntry {
        public String key;
        public String data;
        public long updatedAt;

        @Override
        public String toString() {
            // The whole data string is printed, however long it is.
            return "SettingsEntry{key='" + key + "', updatedAt=" + updatedAt + ", data=" + data + '}';
        }
    }
}
