/*
 * Main-looper handler that turns the bridge's two messages into actions: MSG_START calls
 * bridge.start and MSG_READY raises the shared state code to 1.
 */
package com.belnelia.adcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The bridge's main-thread messages: start after the first register, and ready after InitTask.
 */
class MainThreadHandler extends Handler {
    static final int MSG_START = 0;
    static final int MSG_READY = 1;

    final AdBridge bridge;

    MainThreadHandler(AdBridge bridge, Looper looper) {
        super(looper);
        this.bridge = bridge;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                bridge.start();
                break;
            case MSG_READY:
                // Written on the main thread; the field is volatile so other threads see the
                // change. Unknown message codes fall through and do nothing.
                AdManager.getInstance().getState().code = 1;
                break;
            default:
                break;
        }
    }
}
