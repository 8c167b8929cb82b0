package com.belnelia.logic.param.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.belnelia.logic.callback.BannerListener;

import org.json.JSONObject;

/**
 * Plain mutable carrier; every field is public and may be null.
 */
public class AdapterParam {

    public BannerListener listener;

    public Activity activity;
    public ViewGroup container;

    public JSONObject spaceMapping;
    public JSONObject platformMapping;
}
