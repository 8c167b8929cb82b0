/*
 * Handles touches on the splash overlay. The down position is kept, and on release the click goes
 * to an AdClickHandler with both positions. This listener also observes that handler, so the
 * overlay finishes when its browser closes.
 */
package com.belnelia.ad.render;

import android.view.MotionEvent;
import android.view.View;

import com.belnelia.ad.click.AdClickHandler;
import com.belnelia.browser.resource.PageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * A tap on the splash ad stops the countdown and opens the ad. The splash ends when the landing
 * page closes, or at once when the click opened none.
 */
class AdTouchListener2 implements View.OnTouchListener, Observer {
    final TimedOverlay overlay;
    int downX, downY;

    AdTouchListener2(TimedOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !overlay.closed) {
            // The countdown is stopped first, so the splash does not time out while the landing
            // page is open.
            overlay.cancelTimeout();
            AdClickHandler handler = new AdClickHandler(overlay.adInfo);
            handler.setTitleStyle(overlay.adSettings);
            handler.addObserver(this);
            handler.replaceCoordinates(downX, downY, (int) event.getX(), (int) event.getY());
            if (!handler.click(overlay.activity)) {
                overlay.finish();
            }
        }
        // Every touch is consumed, so views below never see it.
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == PageEvent.BROWSER_CLOSED) {
            overlay.finish();
        }
    }
}
