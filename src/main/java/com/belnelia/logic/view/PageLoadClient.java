/*
 * Web view client that shows the activity's title-bar spinner when a page starts loading and hides
 * it when loading finishes, through the shared progressBar field. A certificate error cancels the
 * load.
 */
package com.belnelia.logic.view;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class PageLoadClient extends WebViewClient {
		final HmActivity activity;
		PageLoadClient(HmActivity instance) {
			activity = instance;
		}
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// reject pages with certificate errors
			handler.cancel();
		}

		/**
		 * Returning false leaves every URL, including followed links, to load inside this same web
		 * view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
