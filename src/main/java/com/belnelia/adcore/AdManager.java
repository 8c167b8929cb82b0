/*
 * Holds the SDK's process-wide state in one lazily created singleton: the application context, the
 * settings loader, and the device, app, system and readiness records that other parts read through
 * the getters. init must run before those records mean anything, since it fills the hashed device
 * id, the client version code and the system facts, and starts the platform and environment
 * set-up. The settings themselves are fetched later by InitTask through the package-private
 * settings field, and State.code becomes 1 only after that task signals the main thread.
 */
package com.belnelia.adcore;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.settings.SettingsLoader;
import com.belnelia.settings.platform.PlatformManager;
import com.belnelia.sysinfo.AppEnv;
import com.belnelia.sysinfo.SystemInfo;

import java.io.File;
import java.util.Locale;

/**
 * Process-wide hub of the SDK: context, device and app facts, settings and readiness.
 */
public class AdManager {
    /**
     * Created on the first getInstance call and never reset, so every later call returns the same
     * object.
     */
    static AdManager instance;

    Context context;
    SettingsLoader settings = new SettingsLoader();
    DeviceInfo deviceInfo = new DeviceInfo();
    AppInfo appInfo = new AppInfo();
    State state = new State();
    SystemInfo systemInfo = new SystemInfo();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Keeps the first context it is given, stored as its application context; later calls leave it
     * unchanged, while init always replaces it.
     */
    public static AdManager getInstance(Context context) {
        AdManager manager = getInstance();
        if (manager.context == null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    public void init(Context c) {
        context = c.getApplicationContext();
        PlatformManager.init(context);
        AppEnv.init(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // MD5 hex of the Android id followed by the package name; if the system returns no Android
        // id, the concatenated text starts with "null".
        deviceInfo.hid = StringUtils.hash(androidId + context.getPackageName());
        try {
            // Any failure of the package lookup leaves the version code at 0.
            appInfo.clientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            appInfo.clientVersion = 0;
        }
        systemInfo.os = "android";
        systemInfo.osVer = Build.VERSION.RELEASE;
        systemInfo.model = Build.MODEL;
        systemInfo.make = Build.MANUFACTURER;
        systemInfo.brand = Build.BRAND;
        systemInfo.lang = Locale.getDefault().getLanguage();
        // Read once here and not refreshed by this class, so it reflects the network at init time.
        systemInfo.access = AppEnv.getNetworkType(context);
        NetClient.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppConfig() {
        return appInfo;
    }

    public State getState() {
        return state;
    }

    public AdConfig getConfig() {
        return settings.getSettings();
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * Where downloaded apks are kept.
     */
    public File getCacheDir() {
        return PlatformManager.getInstance().getCacheDir();
    }

    /**
     * Written beside the SDK's cache after each settings fetch.
     */
    public String getCacheKey() {
        return deviceInfo.hid;
    }

    /**
     * The SDK's folder on external storage, ending in a separator; null when none is mounted.
     */
    public String getExternalPath() {
        // Null both when external storage is not mounted and when the system returns no files
        // directory.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    public static class DeviceInfo {
        public String hid;
    }

    public static class AppInfo {
        public int clientVersion;
        public boolean downloadBlocked;
    }

    /**
     * code 0 until the settings and platforms are in place, then 1.
     */
    public static class State {
        public volatile int code;
    }
}
