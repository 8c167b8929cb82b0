/*
 * Click handler for AdView's close button; it asks the view's observers to close the ad by sending
 * REQUEST_CLOSE.
 */
package com.belnelia.ad.render;

import android.view.View;

import com.belnelia.browser.resource.PageEvent;

class CloseClickListener implements View.OnClickListener {

    final AdView owner;

    CloseClickListener(AdView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.notifyObservers(PageEvent.REQUEST_CLOSE);
    }
}
