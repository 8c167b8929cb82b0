/*
 * Singleton that owns the adapters built from platform metadata and serves ad requests through
 * them. setPlatforms builds one adapter per PlatformMeta: "ssp" gets an SspLoader and every other
 * name an SdkAdapter. requestAd looks up the ad space in the current AdConfig and orders its
 * platforms by a weighted random draw. It then asks each platform in turn for the requested ad
 * class until one returns an ad. Errors are written into the caller's ErrCode passed under
 * "requestState". init must set the context before setPlatforms or ensureCacheDir, since both use
 * it.
 */
package com.belnelia.settings.platform;

import android.content.Context;

import com.belnelia.adcore.AdConfig;
import com.belnelia.adcore.AdManager;
import com.belnelia.adcore.AutoRefreshable;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.ad.model.VideoAd;
import com.belnelia.net.Logger;
import com.belnelia.a.b.e.a.adapter.SdkAdapter;
import com.belnelia.a.b.e.a.model.SspLoader;
import com.belnelia.logic.ErrCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public final class PlatformManager {
    List<PlatformAdapter> platforms = null;

    Context context = null;

    File cacheDir;


    static PlatformManager instance = null;

    PlatformManager() {

    }

    public static synchronized PlatformManager getInstance() {
        if (null == instance) {
            instance = new PlatformManager();
        }
        return instance;
    }

    /**
     * Sets the context on the shared instance; a second call replaces it for later use.
     */
    public static PlatformManager init(Context context) {
        instance = getInstance();
        instance.context = context;

        return instance;
    }

    /**
     * 从配置数构建有权重的平台列表
     */
    private List<PlatformAdapter> buildPlatforms(AdConfig.AdSpace config) {
        PlatformAdapter adapter;
        List<PlatformAdapter> platforms = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();

        // weights and config.weights stay index-aligned, so an index drawn from the first names
        // the platform in the second.
        for (AdConfig.PlatformWeight weight : config.weights) {
            weights.add(weight.getWeight());
        }

        if (!weights.isEmpty()) {
            // pickWeighted returns the draw order reversed, so popping yields the first-drawn
            // index first; names with no matching adapter are skipped.
            Stack<Integer> indices = pickWeighted(weights);
            while (!indices.empty()) {
                if (null != (adapter = findPlatform(config.weights.get(indices.pop()).getName()))) {
                    platforms.add(adapter);
                }
            }
        }


        return platforms;
    }

    /**
     * 按权重抽签，返回抽中的下标
     *
     * @param weightList 权重
     */
    public static Stack<Integer> pickWeighted(List<Integer> weightList) {
        // Null or empty input returns null; buildPlatforms checks for emptiness before calling.
        if (weightList != null && weightList.size() > 0) {
            List<Integer> list = new ArrayList<>(weightList);
            Stack<Integer> formalList = new Stack<>();

            // sum up w from 1
            for (int i = 1; i < list.size(); ++i) {
                list.set(i, list.get(i) + list.get(i - 1));
            }
            int total = list.get(list.size() - 1);

            // Draws at most one index per weight and stops once total reaches 0, so zero-weight
            // entries are never picked; e.g. [0,5] yields only index 1.
            for (int i = 0; i < weightList.size() && total > 0; ++i) {
                // target ranges from 0 to total inclusive, and the first still-live running total
                // at or above it wins; e.g. target 4 against [3,4,6] picks index 1.
                int target = (int) Math.round(Math.random() * total);

                for (int j = 0; j < list.size(); ++j) {
                    if (list.get(j) > 0 && target <= list.get(j)) {
                        int weight = weightList.get(j);
                        formalList.push(j);
                        // The drawn slot is zeroed and the later totals are lowered by its weight,
                        // so it cannot be drawn again; picking index 1 from [3,4,6] leaves [3,0,5]
                        // and total 5.
                        list.set(j, 0);

                        for (int k = j + 1; k < list.size(); ++k) {
                            list.set(k, list.get(k) - weight);
                        }
                        total -= weight;

                        break;
                    }
                }
            }
            // Reversed so that the first draw sits on top of the stack.
            Collections.reverse(formalList);

            return formalList;
        }

        return null;
    }

    /**
     * Matches adapter names ignoring case and returns the first match. Returns null for a null
     * name or before setPlatforms has run.
     */
    public PlatformAdapter findPlatform(String name) {
        PlatformAdapter tmpPlatform;
        PlatformAdapter ret;

        if (null == name) {
            return null;
        }

        if (platforms != null) {
            for (PlatformAdapter item : platforms) {
                tmpPlatform = item;

                if (null != platforms && name.equalsIgnoreCase(tmpPlatform.getName())) {
                    ret = item;

                    return ret;
                }
            }
        }

        return null;
    }

    public <T extends AdBase> T requestAd(Class<T> clazz, Map<String, ?> params) {
        T ad = null;

        // state is taken only when the map holds "requestState"; every error path below writes
        // into it instead of throwing.
        ErrCode state = (null == params) ? null : ((params.containsKey("requestState")) ? (ErrCode) params.get("requestState") : null);

        if (platforms != null && !platforms.isEmpty()) {
            AdConfig adConfig = AdManager.getInstance().getConfig();

            boolean isBanner = BannerAd.class.equals(clazz);
            boolean isFloating = FloatingAd.class.equals(clazz);
            boolean isInterstitial = NativeAd.class.equals(clazz);

            boolean isVideo = VideoAd.class.equals(clazz);

            // adSpaceId and requestAdSerial are read from params here, so the request map must
            // carry both; the Integer is unboxed into serial.
            String adSpaceId = (String) params.get("adSpaceId");


            int serial = (Integer) params.get("requestAdSerial");
            AdConfig.AdSpace config = adConfig.findSpace(adSpaceId);
            if (config != null) {
                List<PlatformAdapter> list = buildPlatforms(config);
                // An empty list records SERVER_UNAVAILABLE but still falls through, and the method
                // then returns null.
                if (list.isEmpty()) {
                    if (null != state) {
                        state.assignFrom(ErrCode.SERVER_UNAVAILABLE);
                    }
                }

                // Platforms are tried in drawn order; the first non-null ad is tagged with the
                // serial and its adapter, then returned.
                for (PlatformAdapter platform : list) {
                    if (isBanner) {
                        ad = (T) platform.createBannerAd(params);

                        if (null != ad) {
                            // setEnabled receives the platform's clearCookie flag.
                            ad.setEnabled(platform.getMeta().clearCookie);
                        }
                    } else if (isFloating) {
                        // Any "splash" key, whatever its value, selects a splash ad over a feed
                        // ad.
                        if (params.containsKey("splash")) {
                            ad = (T) platform.createSplashAd(params);
                        } else {

                            ad = (T) platform.createFeedAd(params);
                        }
                        if (null != ad) {
                            ad.setEnabled(platform.getMeta().clearCookie);
                            ((FloatingAd) ad).setDuration(config.duration);
                        }
                    } else if (isInterstitial) {
                        ad = (T) platform.createInterstitialAd(params);
                    } else if (isVideo) {
                        ad = (T) platform.createFloatAd(params);
                    } else {
                        // A class outside the four kinds leaves ad null for every platform, so
                        // each pass logs a warning and the method returns null.
                        Logger.warnLog("第三方平台不支持、或广告未开启:" + clazz.getCanonicalName());
                    }

                    if (null != ad) {
                        ad.setSlotIndex(serial);
                        ad.setAliasProvider(platform);
                        return ad;
                    }
                }


            } else if (null != state) {
                state.assignFrom(ErrCode.ADSPACE_NOT_FOUND.format(adSpaceId));
            }
        } else if (null != state) {
            state.assignFrom(ErrCode.NO_PLATFORM);
        }

        return null;
    }


    /**
     * Uses AdManager's external path if there is one, otherwise the app data directory. The folder
     * name, the hash code of the class's simple name, is appended directly to that path, so it is
     * the same on every run.
     */
    void ensureCacheDir() {
        if (cacheDir == null) {
            String path = AdManager.getInstance().getExternalPath();
            if (path == null) {
                Logger.warnLog("外部存储不能使用，banner广告存储目录：" + path);
                path = context.getApplicationInfo().dataDir + File.separator;
            }
            cacheDir = new File(path + String.valueOf(PlatformManager.class.getSimpleName().hashCode()));
            cacheDir.mkdirs();
        }
    }

    /**
     * 设置配置的平台列表
     *
     * @param metaList
     */
    public void setPlatforms(List<PlatformMeta> metaList) {
        PlatformAdapter platform;
        PlatformMeta meta;

        // Old adapters are cleared and a new list is made on each call, so the manager then holds
        // only the adapters for metaList.
        if (null != platforms && platforms.size() > 0) {
            platforms.clear();
        }

        platforms = new ArrayList<>();

        if (metaList != null && metaList.size() > 0) {
            Iterator<PlatformMeta> iterator = metaList.iterator();

            while (iterator.hasNext()) {
                meta = iterator.next();
                platform = buildPlatform(meta);
                if (null != platform) {
                    platforms.add(platform);
                }
            }
        }
    }

    // 根据平台配置创建平台适配器
    private PlatformAdapter buildPlatform(PlatformMeta meta) {

        PlatformAdapter platform = null;
        // meta.getName() must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (meta.getName()) {
            case "ssp":
                platform = new SspLoader(context);
                platform.bindMeta(meta);
                break;
            default:
                platform = new SdkAdapter(meta.getName());
                platform.bindMeta(meta);
                break;
        }

        return platform;
    }

    public File getCacheDir() {
        if (cacheDir == null) {
            ensureCacheDir();
        }
        return cacheDir;
    }

    /**
     * Refreshes only adapters that implement AutoRefreshable and whose meta is enabled.
     */
    public void refreshPlatforms() {
        if (null != platforms) {
            for (PlatformAdapter platform : platforms) {
                if (platform instanceof AutoRefreshable && platform.getMeta().enabled) {
                    ((AutoRefreshable) platform).refresh();
                }
            }
        }
    }
}
