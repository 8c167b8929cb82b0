/*
 * Wraps another WebViewClient and forwards most callbacks to it unchanged, keeping a few for the
 * owning AdWebView. A page start first clears the owner's loadedUrls and blockedUrls, so they only
 * reflect the current page. SSL errors are cancelled here and never reach the delegate. Each
 * resource-interception overload goes somewhere different: the request-only form to this class's
 * default, the Bundle form to the owner, and the URL form to the owner's client field.
 */
package com.belnelia.ad.render;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

 class DelegatingWebViewClient extends WebViewClient {

        /**
         * Gets every callback forwarded below. Callbacks this class does not override fall back to
         * WebViewClient's own defaults, not to the delegate.
         */
        final WebViewClient delegate;

        final AdWebView owner;

        DelegatingWebViewClient(AdWebView view, WebViewClient targetClient) {
            owner = view;
            delegate = targetClient;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            delegate.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            delegate.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared before the delegate sees the new page, so the delegate's onPageStarted
            // already finds both collections empty.
            owner.loadedUrls.clear();
            owner.blockedUrls.clear();
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancels the load; the delegate's own SSL handling is never called.
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg,
                                       Message continueMsg) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            delegate.onUnhandledKeyEvent(view, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // Goes to the superclass, not to the delegate or the owner.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request,
                                                          final Bundle data) {

            // The Bundle overload lets the owner decide the response for each request.
            return owner.shouldInterceptRequest(view, request, data);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view,
                                                          final String url) {
            // Sent to the owner's client field instead of the delegate.
            return owner.client.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the delegate's answer decides whether a URL load is overridden.
            return delegate.shouldOverrideUrlLoading(view, url);
        }
    };
