package com.belnelia.logic.param.adapter;

import android.view.View;

public abstract class BannerAdapter extends BaseAdapter2<AdapterParam> {

    public abstract View getView();
    /**
     * Default does nothing and returns 0.
     */
    @Override
    public int prepare(AdapterParam message) {
        return 0;
    }


    /**
     * Returns the boxed Integer 0 for any method name.
     */
    public Object invoke(String methodName, Object value){
        return 0;
    }
}
