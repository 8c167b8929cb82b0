/*
 * Base of the ad content templates. setAd supplies the ad; bind stores the option, asks the
 * subclass for its view and attaches an AdTouchListener that reports to the option's observer.
 * Subclasses report load success or failure through notifyLoaded or notifyWhenShown.
 */
package com.belnelia.ad.render.template;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.render.AdTouchListener;
import com.belnelia.ad.render.ViewOption;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.browser.resource.Resource;

/**
 * Template of an ad's content view. bind builds the view; the option's observer then hears
 * FIRST_URL_LOADED (or FAILED) and the clicks.
 */
public abstract class BaseAdView {
    protected Context context;
    protected AdBase ad;
    protected ViewOption option;
    protected View view;

    public BaseAdView(Context context) {
        this.context = context;
    }

    public void setAd(AdBase ad) {
        this.ad = ad;
    }

    public void bind(ViewOption option) {
        // option is stored before createView, since subclasses schedule notifications that read
        // it.
        this.option = option;
        view = createView();
        // setAd must have been called, as both createView and this listener use ad.
        AdTouchListener touchListener = new AdTouchListener(context, ad);
        touchListener.setObserver(option.getObserver());
        view.setOnTouchListener(touchListener);
    }

    protected abstract View createView();

    public View getView() {
        return view;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    protected Resource resource() {
        // Any ad that is not a BannerAd is cast to FloatingAd, so other kinds throw here.
        return ad instanceof BannerAd ? ((BannerAd) ad).resource : ((FloatingAd) ad).resource;
    }

    protected void notifyLoaded(boolean ok) {
        if (option.getObserver() != null) {
            // The observer gets a null Observable; the event alone tells success from failure.
            option.getObserver().update(null, ok ? PageEvent.FIRST_URL_LOADED : PageEvent.FAILED);
        }
    }

    /**
     * For content that is there at once: told once the view is on screen.
     */
    protected void notifyWhenShown(View shown, final boolean ok) {
        shown.post(new Runnable() {
            @Override
            public void run() {
                notifyLoaded(ok);
            }
        });
    }
}
