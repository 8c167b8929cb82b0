/*
 * Main-looper handler that re-posts message 0 every second while the overlay has time left, and
 * finishes the overlay when time runs out.
 */
package com.belnelia.ad.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时：每秒刷新剩余时间，时间到则结束开屏
 */
class CountdownHandler extends Handler {
    final TimedOverlay overlay;

    CountdownHandler(TimedOverlay overlay) {
        super(Looper.getMainLooper());
        this.overlay = overlay;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes and a closed overlay stop the chain, because nothing is re-posted.
        if (msg.what != 0 || overlay.closed) {
            return;
        }
        if (overlay.hasTimeLeft()) {
            sendEmptyMessageDelayed(0, 1000);
        } else {
            overlay.finish();
            overlay.release();
        }
    }
}
