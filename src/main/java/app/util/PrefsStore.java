/*
 * Thin wrapper over one SharedPreferences instance. Each put or remove opens its own editor and
 * applies it, so several writes are not batched.
 */
package app.util;

import android.content.SharedPreferences;

public class PrefsStore {
	private SharedPreferences prefs;

	/**
	 * Takes the preferences object as given, so all reads and writes go to whichever file the
	 * caller opened.
	 */
	public PrefsStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public void remove(String key) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// get right after it returns the new value.
		prefs.edit().remove(key).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

}
