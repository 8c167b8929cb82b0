package com.e.a;

import android.util.Log;

/**
 * Stand-in for NoHttp's Logger (not served): the one static log call the ad SDK makes.
 */
public class j {
    public static void c(String msg) {
        Log.i("NoHttp", msg);
    }
}
