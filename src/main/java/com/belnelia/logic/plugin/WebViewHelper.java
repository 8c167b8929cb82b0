package com.belnelia.logic.plugin;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class WebViewHelper {

    /**
     * Returns null on any failure, including a missing dispatcher or a non-WebView result, since
     * every exception is swallowed.
     */
    public static WebView getWebView(Context context) {
        WebView ret = null;
        try {
            ret = (WebView) PluginDispatcher.getInstance().call("getWebView",context);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same contract as getWebView: null on any failure.
     */
    public static View createCloseButton(Context context) {
        View view = null;
        try {
            view = (View) PluginDispatcher.getInstance().call("createCloseBtn",context);
        } catch (Exception e) {
        }
        return view;
    }

}
