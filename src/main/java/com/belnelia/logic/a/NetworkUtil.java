/*
 * Decides whether ads are blocked. Blocking applies only when the active connection is a cellular
 * type and the boolean "denyAdOnMobileNetwork" in the private "setting" preferences is true. That
 * setting counts as false when it was never stored.
 */
package com.belnelia.logic.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isDenyAdOnMobileEnabled(Context cxt) {

        SharedPreferences prefs = cxt.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getBoolean("denyAdOnMobileNetwork", false);
    }

    public static boolean isAdsBlockedOnMobile(Context context) {
        // The network check runs first, so the preferences are read only when the device is on
        // mobile data.
        return isMobileNetworkConnected(context) && isDenyAdOnMobileEnabled(context);
    }

    public static boolean isMobileNetworkConnected(Context context) {
        boolean connected = false;

        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is not connected all count as
        // not mobile, so being offline or on wifi never blocks ads.
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Accepts the plain mobile type and its special-purpose variants DUN, HIPRI, MMS
                // and SUPL.
                connected = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS)
                        || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL);

            }
        }
        return connected;
    }

}
