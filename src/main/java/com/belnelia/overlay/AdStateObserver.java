/*
 * Translates page events from an ad's banner into changes on its PopupAdView and calls on the
 * Player callback. Events are matched by reference against PageEvent constants. The first loaded
 * URL reveals the popup's container and pauses, a close request dismisses the popup and advances,
 * leaving the app goes back, and a click stops. Null and all other events are ignored.
 */
package com.belnelia.overlay;

import android.view.View;

import com.belnelia.browser.resource.PageEvent;
import com.belnelia.logic.callback.Player;

import java.util.Observable;
import java.util.Observer;

class AdStateObserver implements Observer {
    final PopupAdView adView;
    final Player callback;

    AdStateObserver(PopupAdView adView, Player callback) {
        this.adView = adView;
        this.callback = callback;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (null == data)
            return;

        if (data == PageEvent.FIRST_URL_LOADED) {
            adView.container.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.pause();
            }
        } else if (data == PageEvent.REQUEST_CLOSE) {
            // Nulling container after dismissing makes a repeated close request skip the dismiss,
            // though next is still called each time.
            if (adView.container != null) {
                adView.dismiss();
                adView.container = null;
            }
            if (callback != null) {
                callback.next();
            }
        } else if (data == PageEvent.URL_CHANGED) {
        } else if (data == PageEvent.LEFT_APPLICATION) {
            if (callback != null) {
                callback.previous();
            }
        } else if (data == PageEvent.CLICKED) {
            if (callback != null) {
                callback.stop();
            }
        } else if (data == PageEvent.START_DOWNLOAD) {
        } else if (data == PageEvent.BROWSER_CLOSED) {
        }
    }
}
