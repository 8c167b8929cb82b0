/*
 * Chrome client that copies each page title the web view receives into the activity's title bar
 * text view.
 */
package com.belnelia.logic.view;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class TitleChromeClient extends WebChromeClient {
		final HmActivity activity;
		TitleChromeClient(HmActivity instance) {
			activity = instance;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (activity.titleView != null) {
				activity.titleView.setText(title);
			}
		}
	}
