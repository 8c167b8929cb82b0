/*
 * Sets an activity's status bar colour, doing nothing below API level 21, where
 * Window.setStatusBarColor does not exist.
 */
package com.belnelia.logic.a;

import android.app.Activity;
import android.os.Build;

/**
 * Colours the status bar of the landing page like its title bar.
 */
public class StatusReporter {
    public static void report(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
