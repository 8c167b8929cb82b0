/*
 * Turns each loaded BannerAd into an AdView sized by ScreenUtils.getAdSize and places it in the
 * container, replacing any previous banner. Page events from the view come back through
 * BannerObserver: clicks are passed to the listener, and a close request removes the view. Load
 * and view failures reach the listener as onAdFailed codes. Every listener call is skipped when no
 * listener is set.
 */
package com.belnelia.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.belnelia.ad.click.ScreenUtils;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.render.AdView;
import com.belnelia.ad.render.ViewOption;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.BannerListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows each BannerAd in the container as an AdView, as wide as the container and as high as the
 * spec's size gives. Its close button removes it.
 */
public class BannerLoader extends AdLoader<BannerListener> {
    Activity activity;
    ViewGroup container;
    AdView adView;

    public BannerLoader(Activity activity, ViewGroup container) {
        super(activity);
        this.activity = activity;
        this.container = container;
    }

    @Override
    protected Class getAdClass() {
        return BannerAd.class;
    }

    @Override
    public Object handleCommand(String command, Object data) {
        return null;
    }

    @Override
    public void onResult(AdBase adBase, ErrCode adInfo) {
        if (adBase == null) {
            if (listener != null) {
                // A failed result with code 0 is turned into UNKNOWN_REASON, so the listener never
                // gets 0.
                listener.onAdFailed(adInfo.code == 0 ? ErrCode.UNKNOWN_REASON.code : adInfo.code);
            }
            return;
        }
        // A container that is not laid out yet has width 0, which getAdSize replaces with the
        // screen width.
        ScreenUtils.Size size = ScreenUtils.getAdSize(activity, container.getWidth(), config.getSize());
        ViewOption option = new ViewOption();
        option.setAdWidth(size.width);
        option.setAdHeight(size.height);
        option.setObserver(new BannerObserver());
        try {
            AdView view = new AdView(activity, (BannerAd) adBase, option);
            // The old banner is removed only after the new view was built, so a failed build
            // leaves the old banner on screen.
            removeAdView();
            container.addView(view);
            adView = view;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAdFailed(ErrCode.VIEW_CREATE_FAILED.code);
            }
            return;
        }
        // Show tracking and onAdShow happen only after the view is in the container.
        adBase.show();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    void removeAdView() {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }

    public void destroy() {
        super.destroy();
        removeAdView();
    }

    protected String getRequestType() {
        return "_banner";
    }

    class BannerObserver implements Observer {
        public void update(Observable observable, Object o) {
            if (o == PageEvent.CLICKED && listener != null) {
                listener.onAdClick();
            } else if (o == PageEvent.REQUEST_CLOSE) {
                // Closing also clears adView, so a later destroy does not remove the view a second
                // time.
                removeAdView();
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        }
    }
}
