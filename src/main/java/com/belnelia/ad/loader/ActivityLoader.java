/*
 * Loads video ads for an activity placement and remembers each one by its ReportParam. Later
 * trackShow and trackClick commands from the host are routed back to the matching ad until destroy
 * clears the map.
 */
package com.belnelia.ad.loader;

import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.VideoAd;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.Validator;
import com.belnelia.logic.param.ActivityContext;
import com.belnelia.logic.param.ReportParam;
import com.belnelia.logic.param.SdkParam;

import java.util.HashMap;

/**
 * Activity ad: hands each VideoAd's ReportParam to the Validator, as NativeLoader does with its
 * TrackParam. The host passes that resource back to track its show or click.
 */
public class ActivityLoader extends AdLoader<Validator> {
    private SdkParam sdkParam;
    HashMap<ReportParam, AdBase> resourceMap = new HashMap<>();

    public ActivityLoader(SdkParam config) {
        // config.getParams() must be an ActivityContext, or this cast throws.
        super(((ActivityContext) config.getParams()).getContext());
        sdkParam = config;
    }

    @Override
    protected Class getAdClass() {
        return VideoAd.class;
    }

    public Object handleCommand(String command, Object params) {
        // params must be an SdkParam wrapping a resource that onResult handed out. Any other
        // lookup misses and throws, whatever the command.
        AdBase ad = resourceMap.get(((SdkParam) params).getParams());
        if (ad == null) {
            throw new RuntimeException("Wrong ActivityResource!!!");
        } else if ("trackShow".equals(command)) {
            ad.show();
        } else if ("trackClick".equals(command)) {
            ad.onClick((String) null);
        }
        return null;
    }

    public void onResult(AdBase adBase, ErrCode adInfo) {
        if (adBase != null) {
            VideoAd videoAd = (VideoAd) adBase;
            // The ad key is set before the resource is stored and passed on, so the host always
            // receives it filled.
            videoAd.resource.setAdKey(sdkParam.getAdid());
            resourceMap.put(videoAd.resource, videoAd);
            listener.checkItem(videoAd.resource);
        } else if (adInfo.code == 0) {
            listener.check(ErrCode.UNKNOWN_REASON.code, ErrCode.UNKNOWN_REASON.message);
        } else {
            listener.check(adInfo.code, adInfo.message);
        }
    }

    public void destroy() {
        super.destroy();
        // After this every handleCommand throws, since no resource can be found.
        resourceMap.clear();
    }

    protected String getRequestType() {
        return "_activity";
    }
}
