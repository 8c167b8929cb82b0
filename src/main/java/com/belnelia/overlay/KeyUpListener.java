/*
 * Key listener that dismisses a PopupAdView when Back is released; it consumes all Back events and
 * passes other keys on. PopupAdView.show installs it in place of BackKeyListener.
 */
package com.belnelia.overlay;

import android.view.KeyEvent;
import android.view.View;

class KeyUpListener implements View.OnKeyListener {
    final PopupAdView owner;

    KeyUpListener(PopupAdView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                owner.dismiss();
            return true;
        } else
            return false;
    }
}
