/*
 * Two cookie clearers: the persistent one delegates to NetClient, the session one removes the
 * platform web view's session cookies with no completion callback.
 */
package com.belnelia.sdk.core.util;

import com.belnelia.net.NetClient;

/**
 * Cookies of the SDK's own http client (the web view's are cleared by CookieCleaner).
 */
public class CookieUtils {

    public static void clearPersistentCookies() {
        NetClient.clearCookies();
    }

    public static void clearSessionCookies() {
        android.webkit.CookieManager.getInstance().removeSessionCookies(null);
    }
}
