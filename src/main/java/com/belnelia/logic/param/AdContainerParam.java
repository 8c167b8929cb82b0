package com.belnelia.logic.param;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Filled by the caller through the setters. Getters may return null.
 */
public class AdContainerParam {

    ViewGroup container;
    Activity activity;
    String slotId;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSlotId() {
        return slotId;
    }
}
