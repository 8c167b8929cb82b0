/*
 * A web view client for an AdWebView. It forwards page start, finish and error events to the
 * owner's loadStateListener when one is set, and decides where link navigations go. It consumes
 * every URL change: links that pass AdUtils.isPlainHttp load inside the owner, and anything else
 * goes to the system as an ACTION_VIEW intent.
 */
package com.belnelia.ad.render;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.belnelia.ad.click.AdUtils;

class AdWebViewClient extends WebViewClient {

    final AdWebView owner;

    AdWebViewClient(AdWebView view) {
        owner = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.loadStateListener != null) {
            owner.loadStateListener.onPageFinished(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (owner.loadStateListener != null) {
            owner.loadStateListener.onPageStarted(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (owner.loadStateListener != null) {
            owner.loadStateListener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // SSL errors cancel the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the web view fetch each resource itself.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener gets the first say; the default handling below runs only when it returns
        // false or is absent.
        if(owner.loadStateListener == null || !owner.loadStateListener.shouldOverrideUrl(url)) {
            // The lowercased url is used only for the check; the original string is what gets
            // loaded.
            if (AdUtils.isPlainHttp(view, url.toLowerCase())) {
                owner.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // NEW_TASK lets startActivity work even when the owner's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    owner.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this scheme; stay on the current page.
                }
            }
        }
        // Always returns true, so the web view never follows these links by itself.
        return true;
    }

}
