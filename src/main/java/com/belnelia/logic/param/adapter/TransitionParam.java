package com.belnelia.logic.param.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnelia.logic.callback.Controller;

import org.json.JSONObject;

/**
 * Plain public carrier; index is 0 and references are null until set.
 */
public class TransitionParam {
    public Activity activity;
    public ViewGroup container;
    public Controller listener;
    public JSONObject config;
    public int index;
    public JSONObject extras;
    public Animator animator;

    public View view;
}
