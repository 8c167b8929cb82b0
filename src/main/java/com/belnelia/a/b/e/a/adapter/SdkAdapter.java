/*
 * Wraps a named third-party platform for the ad settings layer. Only createFeedAd produces
 * anything. It looks up an adapter by platform name and the config's "adSpaceId". When that
 * adapter is an InterstitialAdapter, it prepares the adapter with the listener and activity from
 * the config and wraps it in a ThirdSdkFloatingAd. Every other ad kind returns null.
 */
package com.belnelia.a.b.e.a.adapter;

import android.app.Activity;

import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.ad.model.ThirdSdkFloatingAd;
import com.belnelia.ad.model.VideoAd;
import com.belnelia.logic.callback.Player;
import com.belnelia.logic.param.adapter.AdapterFactory;
import com.belnelia.logic.param.adapter.BaseAdapter2;
import com.belnelia.logic.param.adapter.InterstitialAdapter;
import com.belnelia.logic.param.adapter.InterstitialParam;
import com.belnelia.settings.platform.PlatformAdapter;
import com.belnelia.settings.platform.PlatformMeta;

import java.util.Map;

/**
 * A third-party platform: its ads come from the adapter registered in AdapterFactory for the
 * platform and the ad space. Only interstitials go this way.
 */
public class SdkAdapter implements PlatformAdapter<PlatformMeta> {
    final String name;
    PlatformMeta meta;

    public SdkAdapter(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void bindMeta(PlatformMeta meta) {
        this.meta = meta;
    }

    @Override
    public PlatformMeta getMeta() {
        return meta;
    }

    @Override
    public BannerAd createBannerAd(Map<String, ?> config) {
        return null;
    }

    @Override
    public FloatingAd createSplashAd(Map<String, ?> config) {
        return null;
    }

    @Override
    public FloatingAd createFeedAd(Map<String, ?> config) {
        // config must hold "adSpaceId" as a String, "listener" as a Player and "splashActivity" as
        // an Activity. A value of another type throws ClassCastException.
        BaseAdapter2 adapter = AdapterFactory.createAdapter(name, (String) config.get("adSpaceId"));
        // instanceof is false for null, so a missing adapter also gives null.
        if (!(adapter instanceof InterstitialAdapter)) {
            return null;
        }
        InterstitialParam param = new InterstitialParam();
        param.listener = (Player) config.get("listener");
        param.activity = (Activity) config.get("splashActivity");
        ((InterstitialAdapter) adapter).prepare(param);
        // prepare has already run, so the adapter holds its listener and activity before the ad is
        // returned.
        ThirdSdkFloatingAd ad = new ThirdSdkFloatingAd();
        ad.adapter = adapter;
        return ad;
    }

    @Override
    public NativeAd createInterstitialAd(Map<String, ?> config) {
        return null;
    }

    @Override
    public VideoAd createFloatAd(Map<String, ?> config) {
        return null;
    }
}
