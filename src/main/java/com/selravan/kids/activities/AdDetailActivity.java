/*
 * Displays the web page named by the launching intent's "url" extra, keeping that first load and
 * every link followed from it limited to http and https addresses.
 */
package com.selravan.kids.activities;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_ads_detail)
public class AdDetailActivity extends BaseActivity {

    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    void init() {
        String url = getIntent().getStringExtra("url");

        // A missing or non-web extra leaves the WebView empty, and only the back handler below is
        // still set.
        if (isWebUrl(url)) {
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isWebUrl(url)) {
                        view.loadUrl(url);
                    }
                    // Returning true stops the WebView from following links itself, so a link with
                    // any other scheme is simply dropped.
                    return true;
                }
            });
            webView.loadUrl(url);
        }

        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}
