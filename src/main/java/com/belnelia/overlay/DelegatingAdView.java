/*
 * Adapts an InterstitialAdapter to AdView by forwarding each call; dismiss maps to the adapter's
 * close.
 */
package com.belnelia.overlay;

import com.belnelia.logic.param.adapter.InterstitialAdapter;

public class DelegatingAdView extends AdView{
    InterstitialAdapter delegate;

    public DelegatingAdView(InterstitialAdapter adapter) {
        this.delegate = adapter;
    }

    @Override
    public void show() {
       delegate.show();
    }

    @Override
    public void dismiss() {
        delegate.close();
    }

    @Override
    public void destroy() {  delegate.destroy(); }


}
