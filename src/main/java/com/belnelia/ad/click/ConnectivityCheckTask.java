/*
 * Writes the result into the shared static AdUtils.sdkState. Every Throwable is caught, so a check
 * that fails leaves 0 instead of ending the thread it runs on.
 */
package com.belnelia.ad.click;

import android.content.Context;

/**
 * Finds out once whether the X5 mini browser is there: sdkState 2 if so, else 0.
 */
class ConnectivityCheckTask implements Runnable {
    final Context context;

    ConnectivityCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AdUtils.sdkState = AdUtils.isMiniQbAvailable(context) ? 2 : 0;
        } catch (Throwable e) {
            AdUtils.sdkState = 0;
        }
    }
}
