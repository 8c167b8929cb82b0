/*
 * Turns a touch on an ad view into a click. It records the view-relative down and up positions. On
 * release it notifies the observer, marks the ad clicked and passes the four coordinates to an
 * AdClickHandler to report the click.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.belnelia.ad.click.AdClickHandler;
import com.belnelia.ad.model.AdBase;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.net.Logger;

import java.util.Observer;

public class AdTouchListener implements View.OnTouchListener {

    private int downX, downY, upX, upY;
    AdBase adInfo;
    Context context;
    private AdClickHandler helper;
    Observer observer;

    public AdTouchListener(Context context, AdBase info) {
        this.context = context;
        adInfo = info;

        helper = new AdClickHandler(info);
    }

    private void reportTouch() {
        helper.replaceCoordinates(downX, downY, upX, upY);
        helper.click(context);
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
        // The same observer is called directly on ACTION_UP and is also registered with the click
        // handler.
        helper.addObserver(observer);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.debugLog("onTouch : " + event.getAction() + this.observer);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();

                if (observer != null) {
                    observer.update(null, PageEvent.CLICKED);
                }
                adInfo.onClick((String) null);

                reportTouch();
                break;
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, so ACTION_UP arrives.
        return true;
    }
}
