/*
 * Default page listener for WebPopup: it reports a click once a loaded page is not a not-found
 * page, and decides which navigations the popup hands off. Non-plain-HTTP targets mark the popup
 * as closing, an armed closeState triggers one round of URL reports, and external opens or APK and
 * market links close the popup.
 */
package com.belnelia.ad.render;

import android.net.Uri;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.adcore.AdExecutor;
import com.belnelia.adcore.AdManager;
import com.belnelia.browser.resource.PageEvent;

/**
 * 网页加载状态的回调
 */
class PopupCallback implements WebEventListener {
	
	final WebPopup popup;

	PopupCallback(WebPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onReceivedError(int errorCode, String description, String url) {
	}

	@Override
	public void onPageFinished(String url) {
		// The clicked flag makes the CLICKED event and request.onClick fire at most once per
		// popup, on the first qualifying finished page.
		if (!this.popup.clicked
				&& !AdUtils.isNotFoundPage(this.popup.webView)) {
			this.popup.clicked = true;
			this.popup.observable.notifyObservers(PageEvent.CLICKED);
			this.popup.request.onClick(url);
		}
	}

	@Override
	public void onPageStarted(String url) {
	}

	@Override
	public boolean shouldOverrideUrl(String url) {
		
		if(!AdUtils.isPlainHttp(this.popup.webView, url))
		{
			this.popup.closing = true;
		}
		
		// closeState 0 is set only by WebPopup.close when it shows its follow-up view; moving
		// through 1 to 2 makes these reports run once.
		if (this.popup.closeState == 0) {
			this.popup.closeState = 1;
			if (this.popup.adInfo.getUrls() != null && !this.popup.adInfo.getUrls().isEmpty()) {
				for (String reportUrl : this.popup.adInfo.getUrls()) {
					AdExecutor.getInstance().reportUrls(reportUrl, null, null);
				}
			}
			this.popup.closeState = 2;
		}
		int openResult = AdUtils.openExternal(AdManager.getInstance().getContext(), url);
		
		boolean showDeepLink = false;
		// A positive result marks the request failed, closes the popup and consumes the URL; a
		// negative one returns false so the WebView client may load it itself; zero falls through
		// to the APK or market check.
		if (openResult != 0) {
			if (openResult > 0) {
				this.popup.request.markFailed();
				this.popup.close(false);
			}
			
			showDeepLink = openResult > 0;
			return openResult > 0;
		}		
		
		if (AdUtils.isApkOrMarket(null, url)) {
			showDeepLink = true;
			
			// start deep link
			Uri uri = Uri.parse(url);
			AdUtils.downloadUri(AdManager.getInstance().getContext(), uri, this.popup.request);
			this.popup.close(false);
		}
		
		// 需要进行地址处理，如果是自己处理的地址，就不能使用内部的loadUrl方法，而是调用外部的来进行搞定！
		return showDeepLink;
	}

}
