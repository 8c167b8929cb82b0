package com.belnelia.logic.param;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Package-private fields, filled only from this package. Getters may return null.
 */
public class AdContainerParam {

    ViewGroup container;
    Activity activity;
    String slotId;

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
