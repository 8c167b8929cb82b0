/*
 * Passes each result code and Bundle straight to the activity's handleLoginResult, on the given
 * handler's thread.
 */
package com.selravan.kids.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands what a service sends back (extra "RECEIVER") to the screen that started it.
 */
public class ServiceResultReceiver extends ResultReceiver {

    /**
     * A strong reference, so the activity stays reachable for as long as this receiver is.
     */
    private final BaseActivity activity;

    public ServiceResultReceiver(Handler handler, BaseActivity activity) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        activity.handleLoginResult(resultCode, resultData);
    }
}
