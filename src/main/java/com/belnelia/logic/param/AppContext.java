package com.belnelia.logic.param;

import android.content.Context;

/**
 * Same shape as ActivityContext; context stays null until assigned.
 */
public class AppContext {

    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
