/*
 * X5 WebView for ad content that keeps its own AdWebViewClient installed and records every url the
 * page requests. The constructor sets that client directly, and later setWebViewClient calls wrap
 * the caller's client together with this view. The platform and bundle values are only stored
 * here.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnelia.settings.platform.PlatformAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * X5 web view of the ads. Its own AdWebViewClient reports page events to loadStateListener; a
 * client set from outside is wrapped in a DelegatingWebViewClient.
 */
public class AdWebView extends WebView {
    WebEventListener loadStateListener;
    /**
     * These sets are synchronized because request interception can run on a thread other than the
     * UI thread.
     */
    final Set<String> loadedUrls = Collections.synchronizedSet(new HashSet<String>());
    final Set<String> blockedUrls = Collections.synchronizedSet(new HashSet<String>());
    WebViewClient client;
    Context context;
    PlatformAdapter sourcePlatform;
    String optBundle;

    public AdWebView(Context context) {
        this(context, null);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        client = new AdWebViewClient(this);
        // super is called directly, bypassing the override below, so this client is installed
        // unwrapped.
        super.setWebViewClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient targetClient) {
        super.setWebViewClient(new DelegatingWebViewClient(this, targetClient));
    }

    public void setLoadStateListener(WebEventListener listener) {
        this.loadStateListener = listener;
    }

    public void setSourcePlatform(PlatformAdapter platform) {
        this.sourcePlatform = platform;
    }

    public void setOptBundle(String bundle) {
        this.optBundle = bundle;
    }

    /**
     * Notes each url the page loads; the view then fetches it itself.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle data) {
        // String.valueOf stores a null url as the string "null".
        loadedUrls.add(String.valueOf(request.getUrl()));
        return null;
    }
}
