/*
 * Requests a FloatingAd for an interstitial and, on success, builds a view controller for it. A
 * third-party ad gets a DelegatingAdView around its adapter; any other ad gets a PopupAdView that
 * loads the ad itself. The host shows or dismisses the current controller through handleCommand.
 * Outcomes reach the Player listener: seekTo carries an error code, and play signals that a
 * third-party ad is ready. destroy releases the controller along with the loader.
 */
package com.belnelia.ad.loader;

import android.app.Activity;

import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.ThirdSdkFloatingAd;
import com.belnelia.overlay.AdView;
import com.belnelia.overlay.DelegatingAdView;
import com.belnelia.overlay.PopupAdView;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.Player;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.param.SdkParam;
import com.belnelia.logic.param.adapter.InterstitialAdapter;

public class InterstitialLoader extends AdLoader<Player> {
    /**
     * Assigned in handleAd and null until an ad arrives, so show and dismiss do nothing before
     * then.
     */
    AdView controller;
    /**
     * Landing title style applied to the next popup view; it is set by the setLandingTitleStyle
     * command.
     */
    AdStyle style;
    Activity activity;

    public InterstitialLoader(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    protected Class getAdClass() {
        return FloatingAd.class;
    }

    /**
     * Null and unknown commands are ignored, and every command returns null. setLandingTitleStyle
     * expects an SdkParam whose payload is an AdStyle; any other type throws ClassCastException.
     */
    public Object handleCommand(String command, Object params) {
        if (command != null) {
            switch (command) {
                case "showInterstitial":
                    showAd();
                    break;
                case "dismissInterstitial":
                    dismissAd();
                    break;
                case "setLandingTitleStyle":
                    SdkParam sp = (SdkParam) params;
                    style = (AdStyle) sp.getParams();
                    break;
            }
        }
        return null;
    }

    /**
     * A null ad with code 0 means no specific reason was recorded, so it is reported as
     * UNKNOWN_REASON rather than as success.
     */
    public void onResult(AdBase adBase, ErrCode adInfo) {
        if (adBase == null) {
            if (listener != null) {
                if (adInfo.code == 0) {
                    listener.seekTo(ErrCode.UNKNOWN_REASON.code);
                } else {
                    listener.seekTo(adInfo.code);
                }
            }
            return;
        }
        handleAd(adBase, adInfo);
    }

    public void destroy() {
        super.destroy();
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * The activity check runs first, so a missing activity is reported as NO_CONTEXT before any
     * view is built.
     */
    void handleAd(AdBase adBase, ErrCode adInfo) {
        if (activity == null) {
            if (listener != null) {
                listener.seekTo(ErrCode.NO_CONTEXT.code);
            }
            return;
        }

        if (adBase == null) {
            if (listener != null) {
                listener.seekTo(adInfo.code);
            }
            return;
        }

        // The adapter displays third-party ads itself, so only play is signalled and the popup
        // path is skipped.
        if (adBase instanceof ThirdSdkFloatingAd) {
            InterstitialAdapter adapter = (InterstitialAdapter) ((ThirdSdkFloatingAd) adBase).adapter;
            controller = new DelegatingAdView(adapter);
            if (listener != null) {
                listener.play();
            }
            return;
        }

        // Errors in building or loading the popup become VIEW_CREATE_FAILED; controller already
        // points at the new view if loadAd is the call that fails.
        try {
            PopupAdView popupView = new PopupAdView(listener, activity);
            controller = popupView;
            popupView.setCustomLanding(style);
            popupView.loadAd((FloatingAd) adBase);
        } catch (Exception e) {
            e.printStackTrace();
            listener.seekTo(ErrCode.VIEW_CREATE_FAILED.code);
        }
    }

    protected String getRequestType() {
        return "_inst";
    }

    /**
     * The listener is put before super.fillParams, so setListener has to come before setConfig for
     * the request to carry it.
     */
    protected void fillParams() {
        params.put("listener", listener);
        super.fillParams();
    }

    public void showAd() {
        if (controller != null) {
            controller.show();
        }
    }

    public void dismissAd() {
        if (controller != null) {
            controller.dismiss();
        }
    }
}
