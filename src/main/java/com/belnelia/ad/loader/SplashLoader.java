/*
 * Splash-screen loader that waits for its container to be laid out, requests a FloatingAd sized to
 * it, and shows the ad in a TimedOverlay with a countdown. The constructor registers a
 * LayoutListener that posts the request once sizes are known, so setConfig here only fills params.
 * Host settings such as skip button, timeout, countdown, animation and title style arrive through
 * handleCommand and have to precede setConfig to reach params. Outcomes go to the Controller:
 * setVolume carries an error code, and resume signals that the overlay is ready.
 */
package com.belnelia.ad.loader;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.ThirdSdkFloatingAd;
import com.belnelia.ad.render.TimedOverlay;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.Controller;
import com.belnelia.logic.param.AdSpec;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.param.SdkParam;

public class SplashLoader extends AdLoader<Controller> {
    View skipView;
    /**
     * Request timeout in ms, raised to at least 2000 by getTimeout; countDownMillis is the
     * countdown handed to the overlay.
     */
    int timeoutMillis =5000;
    int countDownMillis =4000;
    ViewGroup parent;
    Activity activity;
    AdStyle style;

    /**
     * Container size measured by LayoutListener; both stay 0 until the first layout.
     */
    int height;
    int width;
    Animator animator;

    public SplashLoader(Activity activity, ViewGroup parent) {
        super(activity);

        this.activity = activity;
        this.parent = parent;
        // The listener posts the first request after layout, and invalidate requests a redraw of
        // the container.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, parent));
        parent.invalidate();
    }

    @Override
    protected Class getAdClass() {
        return FloatingAd.class;
    }

    @Override
    public Object handleCommand(String command, Object params) {
        SdkParam sp = (SdkParam) params;
        // A null command throws NullPointerException in the string switch. setTimeout and
        // setCountDownTime unbox the payload to int, so it must be an Integer.
        switch (command) {
            case "setSkipBtn":
                skipView = (View) sp.getParams();
                break;
            case "setTimeout":
                timeoutMillis = (int) sp.getParams();
                break;
            case "setCountDownTime":
                countDownMillis = (int) sp.getParams();
                break;
            case "setAnimation":
                this.animator = (Animator) sp.getParams();
                break;
            case "setLandingTitleStyle":
                style = (AdStyle) sp.getParams();
                break;
        }
        return null;
    }

    @Override
    public void onResult(AdBase adBase, ErrCode adInfo) {
        if (adBase == null) {
            if (adInfo.code == 0) {
                listener.setVolume(ErrCode.UNKNOWN_REASON.code);
            } else {
                listener.setVolume(adInfo.code);
            }
            return;
        }
        if (adBase instanceof ThirdSdkFloatingAd) {
            return;
        }

        TimedOverlay overlay;
        try {
            // Receives the measured width and height and the countdown; any failure while building
            // the overlay is reported as VIEW_CREATE_FAILED.
            overlay = new TimedOverlay(parent, listener, skipView, activity, animator, (FloatingAd) adBase, width, height, countDownMillis);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.setVolume(ErrCode.VIEW_CREATE_FAILED.code);
            }
            return;
        }


        if (style != null) {
            overlay.setAdSettings(style);
        }

        // The controller is told before the timer starts, and adBase.show records the impression
        // after it.
        if (listener != null) {
            listener.resume();
        }

        overlay.startTimer();
        adBase.show();
    }

    @Override
    public void setConfig(AdSpec config) {
        this.config = config;

        adInfo = ErrCode.copyOf(ErrCode.SUCCESS);
        fillParams();

        if (listener == null) {
            throw new RuntimeException("AdSplashListener is null");
        }
    }

    public void destroy() {
        super.destroy();
    }

    protected String getRequestType() {
        return "_splash";
    }

    /**
     * Width and height are added only once layout has measured them; otherwise LayoutListener adds
     * them later. splashActivity replaces the base class entry with the activity field.
     */
    protected void fillParams() {
        super.fillParams();
        params.put("splash", "true");
        if (width > 0 && height > 0) {
            params.put("width", width);
            params.put("height", height);
        }
        params.put("splashParentView", parent);
        params.put("listener", listener);
        params.put("setSkipBtn", skipView);
        params.put("splashActivity", activity);
        params.put("setTimeout", timeoutMillis);
    }

    @Override
    protected int getTimeout() {
        return (timeoutMillis >= 2000 ? timeoutMillis : 2000);
    }
}
