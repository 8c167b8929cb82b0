/*
 * Serves every ad kind from the platform's own server. request reads the "ad" URL from the bound
 * settings, sends the config's String and Number entries plus the platform pid as GET parameters,
 * and parses the body into one AdInfo. Each create method turns that into its ad type and fills
 * the shared tracking fields through fill. On failure the create methods return null, and request
 * and resourceOf hand the reason to the ErrCode under "requestState" when the config holds one.
 * bindMeta must be called first, since getName, refresh and request all read meta.
 */
package com.belnelia.a.b.e.a.model;

import android.content.Context;

import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.ad.model.VideoAd;
import com.belnelia.adcore.AutoRefreshable;
import com.belnelia.browser.resource.Resource;
import com.belnelia.browser.resource.Target;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.param.ReportParam;
import com.belnelia.logic.param.TrackParam;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.settings.platform.PlatformAdapter;
import com.belnelia.settings.platform.PlatformMeta;

import java.util.HashMap;
import java.util.Map;

/**
 * 自有广告平台 "ssp"：向配置中的广告地址 (urls.ad) 请求一条广告，把竞价响应转成广告对象。
 * 失败原因写入请求参数里的 "requestState"。
 */
public class SspLoader implements PlatformAdapter<PlatformMeta>, AutoRefreshable {
    final Context context;
    PlatformMeta meta;

    public SspLoader(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    @Override
    public void bindMeta(PlatformMeta meta) {
        this.meta = meta;
    }

    @Override
    public PlatformMeta getMeta() {
        return meta;
    }

    /**
     * 广告地址的请求需要签名校验
     */
    @Override
    public void refresh() {
        String url = meta.urls.get("ad");
        if (!StringUtils.isEmpty(url)) {
            NetClient.getInstance().addStrictUrl(url);
        }
    }

    private AdResponse.AdInfo request(Map<String, ?> config) {
        String url = meta.urls.get("ad");
        if (StringUtils.isEmpty(url)) {
            return fail(config, ErrCode.SERVER_UNAVAILABLE);
        }
        Map<String, String> params = new HashMap<>();
        // Values that are neither String nor Number, and null values, are left out of the query.
        for (Map.Entry<String, ?> entry : config.entrySet()) {
            if (entry.getValue() instanceof String || entry.getValue() instanceof Number) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Put after the loop, so a "pid" entry in config is overwritten by the platform's pid.
        params.put("pid", meta.pid);
        byte[] body = NetClient.getInstance().requestBytes(url, params, null, null, null, "GET");
        // Null and empty bodies are told apart: null is reported as an HTTP failure naming the
        // URL, and an empty body as no content.
        if (body == null) {
            return fail(config, ErrCode.HTTP_EXCEPTION.format(url));
        }
        if (body.length == 0) {
            return fail(config, ErrCode.NO_CONTENT);
        }
        // Decoded with the platform default charset.
        AdResponse response = AdResponse.parse(new String(body));
        if (response == null || response.ad == null) {
            return fail(config, ErrCode.PARSE_ERROR);
        }
        return response.ad;
    }

    /**
     * Always returns null, so callers can return its result directly. The reason is passed through
     * assignFrom to the ErrCode the caller put under "requestState", and is dropped when there is
     * none.
     */
    private static AdResponse.AdInfo fail(Map<String, ?> config, ErrCode reason) {
        ErrCode state = (ErrCode) config.get("requestState");
        if (state != null) {
            state.assignFrom(reason);
        }
        return null;
    }

    /**
     * Typed as Object so it can be cast to whatever the ternary or return needs (Resource,
     * NativeAd or VideoAd). It records NO_CONTENT and yields null.
     */
    private static Object noContent(Map<String, ?> config) {
        fail(config, ErrCode.NO_CONTENT);
        return null;
    }

    /**
     * cid comes from the response's impressionId. The install, activation and download URLs come
     * only from bannerAd, so an ad built without a banner keeps the values those fields already
     * had.
     */
    private void fill(AdBase ad, AdResponse.AdInfo info, String showUrls, String clickUrls) {
        ad.pid = meta.pid;
        ad.cid = info.impressionId;
        ad.showUrl = showUrls;
        ad.clickUrl = clickUrls;
        AdResponse.BannerAd banner = info.bannerAd;
        if (banner != null) {
            ad.installUrl = banner.installUrls;
            ad.activateUrl = banner.activateUrls;
            ad.reactivateUrl = banner.reactivateUrls;
            ad.downloadUrl = banner.downloadImageUrls;
        }
        ad.bundleInfo = info.extData;
        // bundleInfo is set even when extData is null, but "bundle" goes into extras only when
        // extData has a non-empty bundle.
        if (info.extData != null && !StringUtils.isEmpty(info.extData.getBundle())) {
            ad.extras.put("bundle", info.extData.getBundle());
        }
    }

    /**
     * h5 when the banner has html; else its image (loaded now), with text when it has a title;
     * else text. Null when the image cannot be loaded.
     */
    private Resource resourceOf(AdResponse.BannerAd banner, Map<String, ?> config) {
        // adContent is filled before any branch, so title, description and landing URL travel with
        // the resource whichever type it gets.
        Resource resource = new Resource();
        resource.adContent = new Resource.AdContent(banner.title, banner.description, banner.landingUrl);
        if (!StringUtils.isEmpty(banner.html)) {
            return resource.setType(Resource.ResourceType.h5).setContent(banner.html);
        }
        if (StringUtils.isEmpty(banner.imageUrl)) {
            return resource.setType(Resource.ResourceType.text).setContent(banner.title);
        }
        // The image is fetched here, before the ad is built, so an ad whose image cannot be loaded
        // is never returned; the failure names the image URL.
        if (NetClient.getInstance().loadImage(banner.imageUrl, banner.width, banner.height, null) == null) {
            fail(config, ErrCode.IMAGE_DOWNLOAD_FAILED.format(banner.imageUrl));
            return null;
        }
        resource.label = banner.imageUrl;
        // Example: an image URL with an empty title gives type image, and with a title gives
        // imageAndText. label holds the URL in both cases.
        return resource.setType(StringUtils.isEmpty(banner.title) ? Resource.ResourceType.image
                : Resource.ResourceType.imageAndText).setContent(banner.imageUrl);
    }

    @Override
    public BannerAd createBannerAd(Map<String, ?> config) {
        AdResponse.AdInfo info = request(config);
        // Null when the request failed (reason already recorded), when the response had no banner
        // (NO_CONTENT recorded), or when resourceOf failed on the image.
        Resource resource = info == null ? null : info.bannerAd == null ? (Resource) noContent(config) : resourceOf(info.bannerAd, config);
        if (resource == null) {
            return null;
        }
        BannerAd ad = new BannerAd();
        ad.resource = resource;
        // info.bannerAd cannot be null here, because resource is non-null only on the resourceOf
        // branch.
        ad.target = Target.parse(info.bannerAd.landingUrl);
        fill(ad, info, info.bannerAd.impressUrls, info.bannerAd.clickUrls);
        return ad;
    }

    @Override
    public FloatingAd createSplashAd(Map<String, ?> config) {
        // Splash ads take exactly the feed path and read the same response shape.
        return createFeedAd(config);
    }

    @Override
    public FloatingAd createFeedAd(Map<String, ?> config) {
        AdResponse.AdInfo info = request(config);
        Resource resource = info == null ? null : info.bannerAd == null ? (Resource) noContent(config) : resourceOf(info.bannerAd, config);
        if (resource == null) {
            return null;
        }
        FloatingAd ad = new FloatingAd();
        ad.resource = resource;
        ad.target = Target.parse(info.bannerAd.landingUrl);
        fill(ad, info, info.bannerAd.impressUrls, info.bannerAd.clickUrls);
        return ad;
    }

    @Override
    public NativeAd createInterstitialAd(Map<String, ?> config) {
        AdResponse.AdInfo info = request(config);
        // A missing nativeAd is recorded as no content only when the request itself succeeded. A
        // failed request has already recorded its reason, which is therefore not overwritten.
        if (info == null || info.nativeAd == null) {
            return info == null ? null : (NativeAd) noContent(config);
        }
        NativeAd ad = new NativeAd();
        ad.resource = new TrackParam();
        // The placement comes from the config's "adSpaceId", not from the response.
        ad.resource.placementId = (String) config.get("adSpaceId");
        ad.target = Target.parse(info.nativeAd.landing);
        fill(ad, info, info.nativeAd.impressUrls, info.nativeAd.clickUrls);
        return ad;
    }

    @Override
    public VideoAd createFloatAd(Map<String, ?> config) {
        AdResponse.AdInfo info = request(config);
        // Video ads read the banner part of the response, and only its impression id and tracking
        // URLs are used.
        if (info == null || info.bannerAd == null) {
            return info == null ? null : (VideoAd) noContent(config);
        }
        VideoAd ad = new VideoAd();
        ad.resource = new ReportParam();
        ad.resource.adId = info.impressionId;
        fill(ad, info, info.bannerAd.impressUrls, info.bannerAd.clickUrls);
        return ad;
    }
}
