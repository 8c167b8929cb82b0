/*
 * Layout that cancels the overlay's pending timeout when it is removed from the window.
 */
package com.belnelia.ad.render;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Root of the splash overlay; the countdown stops when it leaves the window.
 */
class DetachAwareLayout extends RelativeLayout {
    final TimedOverlay overlay;

    DetachAwareLayout(TimedOverlay overlay, Activity activity) {
        super(activity);
        this.overlay = overlay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This check makes a detach before any handler exists skip the cancel.
        if (overlay.handler != null) {
            overlay.cancelTimeout();
        }
    }
}
