/*
 * Clears cookies kept by CookieUtils and by the Tencent smtt WebView cookie store, but only when
 * the clear flag is true.
 */
package com.belnelia.cookie;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.belnelia.sdk.core.util.CookieUtils;

/**
 * CookieCleaner.
 * 清空 Cookie.
 */
public class CookieCleaner {

	/**
	 * Persistent and then session cookies are cleared before any WebView work, so they are still
	 * cleared if the WebView setup throws.
	 */
	public static void clearCookies(Context context, boolean clear) {
		if (clear) {
			CookieUtils.clearPersistentCookies();
			CookieUtils.clearSessionCookies();

			// WebView 清空cookie
			try {
				// The sync manager is created and started before CookieManager is used. Any
				// exception here is swallowed silently.
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
				cookieSyncManager.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				if (cookieManager != null) {
					cookieManager.removeAllCookie();
				}
			} catch (Exception e) {
			}
		}
	}

}
