/*
 * Floating ad that also holds a BaseAdapter2; its toString prints only the adapter.
 */
package com.belnelia.ad.model;

import com.belnelia.logic.param.adapter.BaseAdapter2;

public class ThirdSdkFloatingAd extends FloatingAd {
    public BaseAdapter2 adapter;

    @Override
    public String toString() {
        return "ThirdSdkFloatingAd{" +
                "adapter=" + adapter +
                '}';
    }
}
