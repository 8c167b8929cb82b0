package com.belnelia.logic.param.adapter;

public abstract class InterstitialAdapter extends BaseAdapter2<InterstitialParam> {

    /**
     * Default returns 0; show, close and destroy have no default.
     */
    @Override
    public int prepare(InterstitialParam message) {
        return 0;
    }

    public abstract void show();

    public abstract void close();

    public abstract void destroy();
}
