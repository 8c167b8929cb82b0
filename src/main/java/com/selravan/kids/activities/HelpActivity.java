/*
 * Shows usage instructions in a WebView under a title taken from a string resource. Clicked links
 * load inside the same WebView. Both the title-bar back icon and the hardware back key step back
 * through the page history first, and close the activity only when no history is left.
 */
package com.selravan.kids.activities;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    @ViewById(R.id.webview)
    WebView webView;

    private TerminallistResult.Terminal terminal;

    @AfterViews
    void init() {
        terminal = getCurrentTerminal();
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    finish();
                }
            }
        });

        ((TextView)findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.instructions_for_use));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // activity instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is page history, back goes to the previous page and the event is consumed.
        // Otherwise the activity finishes and the event still goes on to super.
        if((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
