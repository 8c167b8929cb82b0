/*
 * Base for screen wrappers that keep an Activity, set its layout when constructed, and forward
 * view lookup, string, launch-intent and finish calls to it.
 */
package com.selravan.kids.mvp.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public abstract class ActivityView {
    protected Activity activity;

    public ActivityView(Activity activity, int layout) {
        this.activity = activity;
        // The layout is set inside the constructor, so subclasses can call findView right after
        // super() returns.
        activity.setContentView(layout);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The unchecked cast takes the type of the caller's target, so a wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) activity.findViewById(id);
    }

    protected String getStringById(int id) {
        return activity.getString(id);
    }

    protected Intent getLaunchIntent() {
        return activity.getIntent();
    }

    protected void finishActivity() {
        activity.finish();
    }
}
