/*
 * Holds the SDK's technical settings as an AdConfig, backed by a "settings" entry in CacheStore.
 * refresh fetches synchronously from SdkConfig.hosts and decrypts each response with DesCipher and
 * AppEnv's key. It saves and parses a new response, then writes a cache file. fetchAsync hands the
 * same kind of job to SettingsFetchTask on AdExecutor. getSettings serves the parsed copy,
 * restoring it from the stored entry or falling back to a new AdConfig. store and entry are set by
 * initVars, which every public path calls first.
 */
package com.belnelia.settings;

import android.content.Context;
import android.util.Log;

import com.belnelia.adcore.AdComponent;
import com.belnelia.adcore.AdConfig;
import com.belnelia.adcore.AdExecutor;
import com.belnelia.adcore.AdManager;
import com.belnelia.adcore.AutoRefreshable;
import com.belnelia.logic.plugin.SdkConfig;
import com.belnelia.ad.core.cache.CacheStore;
import com.belnelia.ad.core.io.CacheWriter;
import com.belnelia.net.Logger;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.crypto.DesCipher;
import com.belnelia.sysinfo.AppEnv;
import com.belnelia.settings.platform.PlatformManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 运营平台通过协议获取的技术配置信息
 */
public class SettingsLoader extends AdComponent implements AutoRefreshable {
    final String[] hosts = SdkConfig.hosts;
    AdConfig settings = null;
    CacheStore store = null;
    CacheStore.SettingsEntry entry = null;
    /**
     * initialized is set by the first initVars call; fetching blocks a second SettingsFetchTask
     * while one is pending.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);
    AtomicBoolean fetching = new AtomicBoolean(false);


    @Override
    public void refresh() {
        if (initVars()) {
            Logger.debugLog("sdkVars: " + entry);

            if (!StringUtils.isEmpty(entry.data)) {
                // Parses the stored copy first, so the settings reflect the cache even if every
                // host below fails.
                settings = AdConfig.parse(entry.data);
            }

            // Unlike SettingsFetchTask, this request sends no "v" parameter, only the h/hid body.
            byte[] data = getSettingsUrlParams().toString().getBytes();
            if (null != hosts) {
                for (int i = 0; i < hosts.length; i++) {
                    try {
                        byte[] responseBody = NetClient.getInstance().requestBytes(hosts[i], null, null, data, "UTF-8", "POST");
                        byte[] desResponse = DesCipher.decrypt(AppEnv.getKey(), responseBody);
                        String responseString = new String(desResponse);
                        // A response equal to the stored text, ignoring case, ends refresh at
                        // once: nothing is saved and the cache file below is not written.
                        if (responseString != null && responseString.equalsIgnoreCase(entry.data)) {
                            return;
                        }
                        // entry.data is overwritten by each response, so if every host answers
                        // empty, the in-memory entry ends up empty and is not saved.
                        entry.data = responseString;
                        if (!StringUtils.isEmpty(entry.data)) {
                            break;
                        }
                        if (!StringUtils.isEmpty(entry.data)) {
                            break;
                        }
                    } catch (Exception e) {
                        // An exception moves on to the next host and leaves entry.data as it was.
                        e.printStackTrace();
                        Log.w("hmt", "setting解析错误");
                    }
                }
            }
            if (StringUtils.isEmpty(entry.data)) {
                Logger.warnLog("没有从服务器端请求到settings");
            } else {
                entry.updatedAt = System.currentTimeMillis();
                settings = AdConfig.parse(entry.data);
                store.saveEntry(entry);
            }

            //写入缓存
            CacheWriter.write(PlatformManager.getInstance().getCacheDir(), AdManager.getInstance().getCacheKey());
        }
    }

    /**
     * Never returns null. It uses the already parsed settings first, then the stored entry's text,
     * then a fresh default AdConfig, which is kept for later calls.
     */
    private AdConfig settings() {
        initVars();
        if (settings == null && this.entry != null && !StringUtils.isEmpty(this.entry.data)) {
            settings = AdConfig.parse(this.entry.data);

            Logger.infoLog("从数据库中恢复settings，" + settings);
        }

        if (settings == null) {
            settings = new AdConfig();

            Logger.infoLog("使用settings使用默认配置，" + settings);
        }

        return settings;
    }

    public AdConfig getSettings() {
        return settings();
    }

    public void fetchAsync() {
        if (initVars()) {
            // The flag stays true until SettingsFetchTask finishes, so calls made in the meantime
            // schedule nothing.
            if (!fetching.get()) {
                fetching.set(true);
                AdExecutor.getInstance().execute(new SettingsFetchTask(this));
            }
        }
    }

    boolean initVars() {
        // Runs its body on the first call, and on later calls only while entry is still null (for
        // example, when the first load found no stored entry). Each such run creates a new
        // CacheStore and calls AppEnv.init again.
        if (!initialized.getAndSet(true) || entry == null) {
            Context context = AdManager.getInstance().getContext();
            store = new CacheStore(context);
            if (entry == null) {
                entry = store.loadEntry("settings");

                Logger.debugLog("initVars: " + entry);
            }

            //初始化AppEnv
            AppEnv.init(context);
        }
        // Always returns true, so the callers' checks never skip their work.
        return true;
    }

    /**
     * 构建请求参数
     */
    private StringBuilder getSettingsUrlParams() {

        // Request body for the settings POST: the app key and the device hid as form-style fields.
        StringBuilder builder = new StringBuilder();
        builder.append("h=").append(SdkConfig.getInstance().getAppKey()).append("&hid=").append(AdManager.getInstance().getDeviceInfo().hid);
        return builder;
    }

}
