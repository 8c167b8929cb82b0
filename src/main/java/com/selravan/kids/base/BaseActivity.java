package com.selravan.kids.base;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Messages that the screen's MessageHandler receives.
     */
    protected void handleMessage(Message msg) {
    }
}
