/*
 * Forwards messages on the main looper to the BaseActivity it was built with, holding it only
 * weakly. A pending message therefore does not keep a closed screen alive.
 */
package com.selravan.kids.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands its messages to the screen that made it, while that screen lives.
 */
public class MessageHandler extends Handler {

    private final WeakReference<BaseActivity> activity;

    public MessageHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity target = activity.get();
        // Once the activity has been collected, the message is dropped silently.
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
