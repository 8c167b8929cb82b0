/*
 * Routes the back key in the popup dialog to a user-initiated close and consumes it; other keys
 * keep their default handling.
 */
package com.belnelia.ad.render;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PopupKeyListener implements DialogInterface.OnKeyListener {
	
	final WebPopup popup;

	PopupKeyListener(WebPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled = false;
		// The action is not checked, so both the down and the up event of one back press call
		// close(true).
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.popup.close(true);
			handled = true;
			break;
		}
		return handled;
	}
}
