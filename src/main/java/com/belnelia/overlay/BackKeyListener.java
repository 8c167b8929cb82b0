/*
 * Key listener that dismisses a PopupAdView when Back is pressed down. It consumes both down and
 * up Back events and passes every other key on.
 */
package com.belnelia.overlay;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final PopupAdView owner;

    BackKeyListener(PopupAdView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.dismiss();
            }
            return true;
        } else
            return false;
    }
}
