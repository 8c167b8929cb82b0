/*
 * Tears the popup down once its dialog is dismissed: it stops and destroys the WebView, clears the
 * popup's reference to it, then sends PageEvent.BROWSER_CLOSED to observers.
 */
package com.belnelia.ad.render;

import android.content.DialogInterface;

import com.belnelia.browser.resource.PageEvent;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    
    final WebPopup popup;
    
    PopupDismissListener(WebPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.popup.webView.stopLoading();  
        this.popup.webView.destroy();  
        // From here popup.webView is null, so any later load through the popup would fail.
        this.popup.webView = null;
        this.popup.observable.notifyObservers(PageEvent.BROWSER_CLOSED);          
    }
}
