/*
 * Skip button handler that finishes and releases the overlay while it is still open.
 */
package com.belnelia.ad.render;

import android.view.View;

/**
 * The skip button: ends the splash at once.
 */
class ClickReloadListener implements View.OnClickListener {
    final TimedOverlay overlay;

    ClickReloadListener(TimedOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        // Taps after the overlay closed do nothing.
        if (!overlay.closed) {
            overlay.finish();
            overlay.release();
        }
    }
}
