/*
 * Whenever it receives a message, builds a WebView on its looper's thread and saves that WebView's
 * default user agent through AppEnv.
 */
package com.belnelia.sysinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

final class UserAgentHandler extends Handler {

    final Context context;

    UserAgentHandler(Looper looper, Context pContext) {
        super(looper);
        this.context = pContext;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The message content is ignored. Any Throwable is swallowed, and then nothing is
            // saved.
            WebView webView = new WebView(context);
            AppEnv.saveUserAgent(context, webView.getSettings().getUserAgentString());
        } catch (Throwable e) {
        }
    }

}
