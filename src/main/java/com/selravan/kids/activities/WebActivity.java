/*
 * Opens the URL from the "url" extra in a JavaScript-enabled WebView and keeps every followed link
 * inside that view. When a link stays on the start page's scheme and host, an apiKey parameter is
 * appended to it.
 */
package com.selravan.kids.activities;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_aqiplay)
public class WebActivity extends BaseActivity {
    @ViewById(R.id.webview)
    WebView webView;

    @AfterViews
    void init() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            final Uri startUri = Uri.parse(url);
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Load every followed link in this view; links to the start page's own site get the API key appended
                    if (isSameSite(startUri, Uri.parse(url))) {
                        view.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("apiKey", "YOUR_API_KEY").build().toString());
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true tells WebView the navigation was handled here, so the loadUrl
                    // calls above take the place of the default load.
                    return true;
                }
            });
        }
    }

    /**
     * Same site means equal host and equal scheme, both compared case-insensitively. A start URL
     * with no host or scheme never matches, and a target with no host fails because
     * equalsIgnoreCase(null) is false. An https start page and an http link on the same host do
     * not match.
     */
    private static boolean isSameSite(Uri base, Uri target) {
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        return baseHost != null && baseScheme != null
                && baseHost.equalsIgnoreCase(target.getHost())
                && baseScheme.equalsIgnoreCase(target.getScheme());
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
