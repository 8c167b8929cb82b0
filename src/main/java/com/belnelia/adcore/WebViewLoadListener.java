/*
 * Web event listener that intercepts navigations the ad utilities recognise as apk or market links
 * and starts a download for them instead of loading them. The error, start and finish callbacks do
 * nothing.
 */
package com.belnelia.adcore;

import android.content.Context;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.render.AdWebView;
import com.belnelia.ad.render.WebEventListener;

/**
 * Load listener of the web views the bridge hands out: apk and market links are downloaded instead
 * of loaded.
 */
class WebViewLoadListener implements WebEventListener {
    final AdBridge bridge;
    final Context context;
    final AdWebView webView;

    WebViewLoadListener(AdBridge bridge, Context context, AdWebView webView) {
        this.bridge = bridge;
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Both checks must pass: only urls beginning with http, matched in any letter case, are
        // downloaded, so a recognised link with another scheme returns false and is left to the
        // web view.
        if (AdUtils.isApkOrMarket(context, url) && url.toLowerCase().startsWith("http")) {
            AdUtils.startDownload(context, url);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageStarted(String url) {
    }
}
