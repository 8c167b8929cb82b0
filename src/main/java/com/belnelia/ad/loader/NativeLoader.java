/*
 * Native ad loader that hands ad resources to the host instead of rendering them. Each successful
 * NativeAd has its resource tagged with the placement id, stored in resourceMap and passed to
 * Navigator.navigateTo. The host later passes the same resource back through handleCommand to
 * record a show, record a click or open the ad. Lookups use the resource as the map key, so they
 * depend on its equals and hashCode. A browser-closed event after a click triggers
 * Navigator.reload.
 */
package com.belnelia.ad.loader;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import com.belnelia.ad.click.AdClickHandler;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.Navigator;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.param.AppContext;
import com.belnelia.logic.param.SdkParam;
import com.belnelia.logic.param.TrackParam;

public class NativeLoader extends AdLoader<Navigator> {
    private SdkParam sdkParam;
    AdStyle style;
    /**
     * One entry is added for each delivered ad, and entries are cleared only in destroy.
     */
    HashMap<TrackParam, AdBase> resourceMap = new HashMap<>();

    public NativeLoader(SdkParam config) {
        super(((AppContext) config.getParams()).getContext());
        sdkParam = config;
    }

    @Override
    protected Class getAdClass() {
        return NativeAd.class;
    }

    /**
     * params is cast to SdkParam before the command is checked, so a non-SdkParam argument throws
     * ClassCastException even for an unknown command. Command strings are matched exactly as
     * written, including doCLick.
     */
    public Object handleCommand(String command, Object params) {
        SdkParam sp = (SdkParam)params;
        if (command != null) {
            switch (command) {
                case "doCLick":
                    doClick((TrackParam) sp.getParams());
                    break;
                case "trackShow":
                    trackShow((TrackParam) sp.getParams());
                    break;
                case "trackClick":
                    trackClick((TrackParam) sp.getParams());
                    break;
                case "setLandingTitleStyle":
                    style = (AdStyle) sp.getParams();
                    break;
            }
        }
        return null;
    }

    /**
     * Errors go to canNavigate with a code and message; code 0 becomes UNKNOWN_REASON, so a
     * missing ad is never reported as success.
     */
    public void onResult(AdBase adBase, ErrCode adInfo) {
        if (adBase != null) {
            NativeAd nativeAd = (NativeAd) adBase;
            nativeAd.resource.setPlacementKey(sdkParam.getAdid());
            resourceMap.put(nativeAd.resource, nativeAd);
            listener.navigateTo(nativeAd.resource);
        } else {
            if (adInfo.code == 0) {
                listener.canNavigate(ErrCode.UNKNOWN_REASON.code, ErrCode.UNKNOWN_REASON.message);
            } else {
                listener.canNavigate(adInfo.code, adInfo.message);
            }
        }
    }

    /**
     * Records a click without opening anything; a resource this loader did not deliver throws
     * RuntimeException.
     */
    public void trackClick(TrackParam trackParam) {
        AdBase adBase = resourceMap.get(trackParam);
        if (adBase == null) {
            throw new RuntimeException("Wrong NativeResource!!!");
        } else {
            adBase.onClick((String) null);
        }
    }

    public void destroy() {
        super.destroy();
        resourceMap.clear();
    }

    /**
     * Opens the ad through an AdClickHandler with the stored title style, and observes it so the
     * host is asked to reload when the browser closes.
     */
    public void doClick(TrackParam resource) {

        AdBase ad = resourceMap.get(resource);
        if (ad == null) {
            throw new RuntimeException("Wrong NativeResource!!!");
        } else {
            AdClickHandler handler = new AdClickHandler(ad);
            handler.addObserver(new BrowserCloseObserver());
            handler.setTitleStyle(style);
            handler.click(context);
        }
    }

    protected String getRequestType() {
        return "_native";
    }

    /**
     * Records an impression through AdBase.show for a resource that onResult delivered earlier.
     */
    public void trackShow(TrackParam resource) {
        AdBase ad = resourceMap.get(resource);
        if (ad == null) {
            throw new RuntimeException("Wrong NativeResource!!!");
        } else {
            ad.show();
        }
    }

    /**
     * Inner class so it can reach the loader's listener; any update value other than
     * BROWSER_CLOSED is ignored.
     */
    class BrowserCloseObserver implements Observer {
        public void update(Observable observable, Object o) {
            if (o != null && o == PageEvent.BROWSER_CLOSED) {
                listener.reload();
            }
        }
    }
}
