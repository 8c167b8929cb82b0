/*
 * Callbacks that AdWebViewClient forwards page events to; returning true from shouldOverrideUrl
 * skips its own URL handling.
 */
package com.belnelia.ad.render;

public interface WebEventListener {

    boolean shouldOverrideUrl(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onPageFinished(String url);

    void onPageStarted(String url);

}
