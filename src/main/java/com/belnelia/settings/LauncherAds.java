/*
 * Caches launcher ad data per ad space. saveData turns an AdBase into JSON with AdDataParser.fetch
 * and stores it in an AdCache under category "launcher", and loadData reads that entry back and
 * parses it. Both build the same key, "santi" followed by AppEnv.digest of the ad space id, so a
 * save and a later load for the same id meet on one entry. loadData goes through a lazily created
 * singleton, while saveData builds a fresh AdCache from the given context on each call.
 */
package com.belnelia.settings;

import android.content.Context;

import com.belnelia.ad.core.cache.AdCache;
import com.belnelia.ad.core.cache.CacheStore;
import com.belnelia.ad.core.cache.CacheStore.SettingsEntry;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.AdDataParser;
import com.belnelia.net.StringUtils;
import com.belnelia.sysinfo.AppEnv;

import java.io.File;

import org.json.JSONObject;

/**
 * 桌面(launcher)广告数据的读取与保存
 */
public class LauncherAds {
    File cacheFile = null;
    CacheStore settingsStore = null;
    AdCache adCache = null;
    SettingsEntry launcherSettings = null;


    /**
     * Created on the first loadData call and kept for the rest of the process; the creation is not
     * synchronized.
     */
    static LauncherAds instance = null;

    private LauncherAds(Context context) {
        settingsStore = new CacheStore(context.getApplicationContext());
        //从数据库读取相关配置
        if (launcherSettings == null) {
            // In a new instance launcherSettings is always null at this point, so the stored
            // "launcher_ad" entry is loaded on every construction.
            launcherSettings = settingsStore.loadEntry("launcher_ad");
        }
        adCache = new AdCache(context.getApplicationContext());
    }

    public static AdDataParser loadData(Context context, String adSpaceId) {
        if (instance == null) {
            instance = new LauncherAds(context);
        }

        // The key must match the one saveData builds: for an id whose digest is D, the lookup is
        // "santi"+D in category "launcher".
        AdCache.AdCacheEntry entry = instance.adCache.getEntry("launcher", "santi" + AppEnv.digest(adSpaceId));
        if (entry != null && !StringUtils.isEmpty(entry.content)) {
            return AdDataParser.parse(entry.content);
        }
        // Returns null both when no entry exists and when its content is empty, so callers cannot
        // tell the two cases apart.
        return null;
    }

    public static boolean saveData(Context context, AdBase content, String adSpaceId) {
        if (!StringUtils.isEmpty(adSpaceId)) {
            String digest = AppEnv.digest(adSpaceId);
            if (!StringUtils.isEmpty(digest)) {
                String key = "santi" + digest;
                // fetch receives the same key the entry is stored under; a null result means there
                // is nothing to store, and the method reports false.
                JSONObject jsonObject = AdDataParser.fetch(content, key);
                if (jsonObject != null) {
                    AdCache.AdCacheEntry adCacheEntry = new AdCache.AdCacheEntry();
                    adCacheEntry.key = key;
                    adCacheEntry.content = jsonObject.toString();
                    adCacheEntry.category = "launcher";
                    adCacheEntry.type = 2;
                    AdCache adCache = new AdCache(context);
                    adCache.putEntry("launcher", adCacheEntry);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
