/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): a splash ad. There is no ad
 * server here, so a constructed SplashAD fetches no ad: after the fetch delay it reports onNoAD
 * on the main thread, which is one of the two outcomes the app handles.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(final Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        }, fetchDelay);
    }
}
