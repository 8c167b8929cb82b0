/*
 * Picks a loader subclass from the type of the SdkParam payload. Container params choose a banner,
 * splash or interstitial loader by slot id, an AppContext gives a NativeLoader, and an
 * ActivityContext gives an ActivityLoader. One lazily created instance serves all callers.
 */
package com.belnelia.ad.loader;

import com.belnelia.logic.param.ActivityContext;
import com.belnelia.logic.param.AdContainerParam;
import com.belnelia.logic.param.AppContext;
import com.belnelia.logic.param.SdkParam;

public class AdLoaderFactory {
    static AdLoaderFactory instance;

    private AdLoaderFactory() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AdLoaderFactory getInstance() {
        if (instance == null) {
            instance = new AdLoaderFactory();
        }
        return instance;
    }

    /**
     * Returns null for a null config, for an unrecognised slot id and for any other payload type.
     * The string switch throws NullPointerException if getSlotId returns null.
     */
    public AdLoader createLoader(SdkParam config) {
        if (config == null) {
            return null;
        } else if (config.getParams() instanceof AdContainerParam) {
            AdContainerParam acp = (AdContainerParam) config.getParams();
            String type = acp.getSlotId();
            switch (type) {
                case "_banner":
                    return new BannerLoader(acp.getActivity(), acp.getContainer());
                case "_splash":
                    return new SplashLoader(acp.getActivity(), acp.getContainer());
                case "_inst":
                    return new InterstitialLoader(acp.getActivity());
            }
        } else if (config.getParams() instanceof AppContext) {
            return new NativeLoader(config);
        } else if (config.getParams() instanceof ActivityContext) {
            return new ActivityLoader(config);
        }
        return null;
    }
}
