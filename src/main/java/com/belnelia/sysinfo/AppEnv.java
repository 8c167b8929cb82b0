/*
 * Static environment helpers: start-up capture of the web view user agent, the SDK secret as key,
 * MD5 hashing, app label lookup, network type codes, apk install intents and storage of the user
 * agent. init posts to a main-looper handler so the user agent read happens on the main thread
 * whatever thread calls it. saveUserAgent keeps the value under key "ua" in the private "hm_env"
 * preferences.
 */
package com.belnelia.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.belnelia.logic.plugin.SdkConfig;
import com.belnelia.net.StringUtils;

/**
 * 运行环境：设备、网络、应用信息与安装
 */
public class AppEnv {

    /**
     * Reads the system web view's user agent once, on the main looper.
     */
    public static void init(Context context) {
        // Passing the application context means the handler holds no activity.
        new UserAgentHandler(Looper.getMainLooper(), context.getApplicationContext()).sendEmptyMessage(0);
    }

    /**
     * DES key of the settings and of the encrypted ad fields: the SDK secret.
     */
    public static String getKey() {
        return SdkConfig.getInstance().secret;
    }

    public static String digest(String s) {
        // Same MD5 lower-case hex as StringUtils.hash.
        return StringUtils.hash(s);
    }

    /**
     * The label of the installed package, or the package name when it has none.
     */
    public static String getAppName(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            // Any lookup failure, such as a package that is not installed, falls back to the
            // package name itself.
            return label == null ? pkg : label.toString();
        } catch (Exception e) {
            return pkg;
        }
    }

    /**
     * Access code as SystemInfo.access holds it: "0" none, "1" wifi, "4" mobile, "3" other.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "4";
        }
        return "3";
    }

    public static void installApk(Context context, Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be an application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void saveUserAgent(Context context, String ua) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("hm_env", Context.MODE_PRIVATE).edit().putString("ua", ua).apply();
    }
}
