/*
 * Connects the popup's WebView to WebPopup. Page start and finish toggle the progress bar and
 * pageLoading and are passed on to the popup's listener. Navigation is offered to the listener
 * first, and plain HTTP URLs it leaves alone are reloaded through WebPopup.loadUrl, so the
 * request's User-Agent and header extras apply to every page.
 */
package com.belnelia.ad.render;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnelia.ad.click.AdUtils;

class PopupWebViewClient extends WebViewClient {

    final WebPopup popup;

    PopupWebViewClient(WebPopup popup) {
        this.popup = popup;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url,
            boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.popup.listener != null) {
            this.popup.listener.onPageFinished(url);
        }
        if (this.popup.progressBar != null) {
            this.popup.progressBar.setVisibility(View.GONE);
        }
        this.popup.pageLoading = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.popup.listener != null) {
            this.popup.listener.onPageStarted(url);
        }
        if (this.popup.progressBar != null) {
            this.popup.progressBar.setVisibility(View.VISIBLE);
        }
        this.popup.pageLoading = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        handler.cancel(); // Do not load pages with invalid certificates
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean intercepted = false;
        // Returning true stops the WebView's own load; a URL that neither the listener nor the
        // plain-HTTP branch takes returns false and loads normally. Lowercasing is used only for
        // the check, and the original URL is loaded.
        if (this.popup.listener != null
                && this.popup.listener.shouldOverrideUrl(url)) {
            intercepted =  true;
        } else if (AdUtils.isPlainHttp(view, url.toLowerCase())) {
            this.popup.loadUrl(url);
            intercepted = true;
        }
        
        return intercepted;
    }
}
