/*
 * Mirrors the title of each page loaded in the popup's WebView into the popup's title bar, when
 * that bar has been built.
 */
package com.belnelia.ad.render;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class PopupChromeClient extends WebChromeClient {

	final WebPopup popup;
	
	PopupChromeClient(WebPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (this.popup.titleView != null) {
			this.popup.titleView.setText(title);
		}
	}
}
