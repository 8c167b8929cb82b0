/*
 * Dismisses the popup dialog on any message; WebPopup.close posts one after the follow-up view has
 * been shown for adInfo.getRate() seconds.
 */
package com.belnelia.ad.render;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时handler
 */
class PopupDismissHandler extends Handler {
	final WebPopup popup;

	PopupDismissHandler(WebPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		this.popup.dialog.dismiss();
	}
}
