/*
 * Loads the ad's h5 content into an AdWebView and reports the first page finish or error as the
 * load result. The loaded flag makes later events be ignored.
 */
package com.belnelia.ad.render.template;

import android.content.Context;
import android.view.View;

import com.belnelia.ad.render.AdWebView;
import com.belnelia.ad.render.WebEventListener;

/**
 * An h5 ad: a url is loaded, anything else is the page's html.
 */
public class WebAdView extends BaseAdView implements WebEventListener {
    boolean loaded;

    public WebAdView(Context context) {
        super(context);
    }

    protected String content() {
        return resource().content;
    }

    @Override
    protected View createView() {
        AdWebView webView = new AdWebView(context);
        webView.setSourcePlatform(ad.aliasProvider);
        webView.setLoadStateListener(this);
        String source = content();
        String lower = source.toLowerCase();
        // The check ignores case; any other text, including a bare host name, is loaded as html.
        if (lower.startsWith("https:") || lower.startsWith("http:")) {
            webView.loadUrl(source);
        } else {
            webView.loadDataWithBaseURL("", source, "text/html", "UTF-8", null);
        }
        return webView;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Returning false lets the web view follow links itself.
        return false;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        if (!loaded) {
            // The flag is set before notifying, so a page finish after an error reports nothing
            // more.
            loaded = true;
            notifyLoaded(false);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (!loaded) {
            loaded = true;
            notifyLoaded(true);
        }
    }

    @Override
    public void onPageStarted(String url) {
    }
}
