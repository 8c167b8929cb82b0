/*
 * Contract for one ad platform: it is bound to its PlatformMeta and builds each kind of ad from a
 * request parameter map. PlatformManager calls the one create method that matches the requested ad
 * class.
 */
package com.belnelia.settings.platform;

import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.ad.model.VideoAd;

import java.util.Map;

public interface PlatformAdapter<T extends PlatformMeta> {
    String getName();

    void bindMeta(T meta);

    T getMeta();

    BannerAd createBannerAd(Map<String, ?> config);

    FloatingAd createSplashAd(Map<String, ?> config);

    FloatingAd createFeedAd(Map<String, ?> config);

    NativeAd createInterstitialAd(Map<String, ?> config);

    VideoAd createFloatAd(Map<String, ?> config);


}
