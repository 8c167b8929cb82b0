/*
 * Handler that shows each message's obj as a short toast on the looper it was built with; a
 * non-String obj makes the cast throw ClassCastException.
 */
package com.belnelia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows msg.obj as a short toast on the handler's looper.
 */
class ShortToastHandler extends Handler {
    final Context context;

    ShortToastHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
    }
}
