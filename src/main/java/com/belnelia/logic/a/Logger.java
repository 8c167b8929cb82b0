/*
 * Debug logging helper whose two switches start from DebugFlags.DEBUG; log writes under the tag
 * "HM" and leaves checking the switches to callers.
 */
package com.belnelia.logic.a;

import android.util.Log;

import com.belnelia.logic.DebugFlags;

/**
 * Debug log of the plugin layer; silent unless a flag is switched on.
 */
public class Logger {
    public static boolean debug = DebugFlags.DEBUG;
    public static boolean isLogEnable = DebugFlags.DEBUG;

    public static void log(String msg) {
        Log.d("HM", msg);
    }
}
