/*
 * Hands out two lazily created Logger instances, each carrying its own fixed tag string; log
 * accepts any object as the message.
 */
package app.util;

import android.support.v4.util.SimpleArrayMap;

public class Logger {
	private static Logger firstInstance;
	private static Logger secondInstance;

	private static SimpleArrayMap<String, Logger> instances = new SimpleArrayMap<String, Logger>();

	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Each getter creates its instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static Logger getFirstInstance() {
		if (firstInstance == null) {
			firstInstance = new Logger("@dev1@ ");
		}
		return firstInstance;
	}

	public static Logger getSecondInstance() {
		if (secondInstance == null) {
			secondInstance = new Logger("@dev2@ ");
		}
		return secondInstance;
	}


	public void log(Object text) {
	}

}
