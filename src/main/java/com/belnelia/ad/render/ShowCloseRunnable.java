/*
 * Posted by AdView after the force-show time to make its close button visible, if one exists.
 */
package com.belnelia.ad.render;

import android.view.View;

class ShowCloseRunnable implements Runnable {

    final AdView owner;

    ShowCloseRunnable(AdView view) {
        owner = view;
    }

    @Override
    public void run() {
        if (owner.closeView != null) {
            owner.closeView.setVisibility(View.VISIBLE);
        }
    }
}
