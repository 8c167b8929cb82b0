/*
 * Blocks touches on the splash page until the overlay's loaded flag is set.
 */
package com.belnelia.ad.render;

import android.view.MotionEvent;
import android.view.View;

/**
 * h5 splash without a click target: touches reach the page only once it has loaded.
 */
class TouchFlagListener implements View.OnTouchListener {
    final TimedOverlay overlay;

    TouchFlagListener(TimedOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch; UrlInterceptClient sets loaded when the page
        // finishes.
        return !overlay.loaded;
    }
}
