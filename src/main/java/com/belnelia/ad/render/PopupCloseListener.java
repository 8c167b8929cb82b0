/*
 * Treats a tap on the popup's close view as a user-initiated close, which lets WebPopup.close show
 * its follow-up view instead of dismissing.
 */
package com.belnelia.ad.render;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {

    final WebPopup popup;

    PopupCloseListener(WebPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.popup.close(true);
    }
}
