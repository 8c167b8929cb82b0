/*
 * Opens the page named by the "wechat_column_url" intent extra in a WebView. JavaScript, DOM
 * storage, default caching, wide viewport with overview fit, and built-in zoom are enabled. Plain
 * WebChromeClient and WebViewClient instances keep link navigation inside this view.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wechat_column)
public class WechatColumnActivity extends BaseActivity {

    @ViewById(R.id.wechat_webview)
    WebView webView;

    @AfterViews
    void initViews() {
        configureWebView();
    }

    private void configureWebView() {
        WebSettings ws = webView.getSettings();
        // Read from the caller's extra with no default applied, and passed straight to loadUrl.
        String url = getIntent().getStringExtra("wechat_column_url");
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Setting a WebViewClient makes links load in this WebView instead of being handed to
        // another app.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
