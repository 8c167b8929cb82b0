package com.belnelia.logic.param;

import android.content.Context;

/**
 * Holder for a Context; getContext returns null until assigned.
 */
public class ActivityContext {

    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
