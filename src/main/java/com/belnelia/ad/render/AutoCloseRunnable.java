/*
 * Posted by AdView when a hidden ad's force-show time runs out; it sends REQUEST_CLOSE to the
 * view's observers.
 */
package com.belnelia.ad.render;

import com.belnelia.browser.resource.PageEvent;

class AutoCloseRunnable implements Runnable {

    final AdView owner;

    AutoCloseRunnable(AdView view) {
        owner = view;
    }

    @Override
    public void run() {
        owner.notifyObservers(PageEvent.REQUEST_CLOSE);
    }
}
