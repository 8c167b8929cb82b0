/*
 * Web view client for the h5 splash that marks the overlay loaded and turns link navigation into
 * the ad click.
 */
package com.belnelia.ad.render;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * h5 splash: a link followed in the page is the click. It is reported and opened, and the splash
 * ends.
 */
class UrlInterceptClient extends WebViewClient {
    final TimedOverlay overlay;

    UrlInterceptClient(TimedOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        overlay.loaded = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The countdown is stopped first so a timeout cannot end the splash in the middle of the
        // click; after close, links are ignored.
        if (!overlay.closed) {
            overlay.cancelTimeout();
            overlay.adInfo.onClick(url);
            overlay.openUrl(url);
            overlay.finish();
        }
        // Returning true in every case keeps the splash page itself from navigating.
        return true;
    }
}
