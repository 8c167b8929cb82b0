/*
 * One-shot layout callback for SplashLoader. Once the container has been laid out, it writes the
 * measured size into the loader and its request params, then posts an immediate MSG_REQUEST, so
 * the splash request carries real dimensions.
 */
package com.belnelia.ad.loader;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SplashLoader loader;
    final ViewGroup group;

    LayoutListener(SplashLoader loader, ViewGroup g) {
        this.loader = loader;
        group = g;
    }

    /**
     * Removes itself first, so later layout passes do not post more requests.
     */
    public void onGlobalLayout() {
        ViewTreeObserver vto = group.getViewTreeObserver();
        if (vto != null) {
            group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        loader.height = group.getMeasuredHeight();
        loader.width = group.getMeasuredWidth();

        loader.params.put("width", loader.width);
        loader.params.put("height", loader.height);
        loader.handler.sendEmptyMessageDelayed(AdLoader.MSG_REQUEST, 0);

    }
}
