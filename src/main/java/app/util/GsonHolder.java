/*
 * Lazily creates one shared Gson instance, using double-checked locking on the class object.
 */
package app.util;

import com.google.gson.Gson;

public class GsonHolder {
	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			synchronized (GsonHolder.class) {
				if (gson == null) {
					gson = new Gson();
				}
			}
		}
		return gson;
	}
}
