package com.belnelia.logic.param.adapter;

import android.app.Activity;

import com.belnelia.logic.callback.Player;

import org.json.JSONObject;

public class InterstitialParam {

    public Player listener;
    public Activity activity;

    public JSONObject spaceMapping;
    public JSONObject platformMapping;

    /**
     * Concatenation prints null fields as "null"; listener comes last.
     */
    @Override
    public String toString() {
        return "InterstitialParam{" +
                "activity=" + activity +
                ", spaceMapping=" + spaceMapping +
                ", platformMapping=" + platformMapping +
                ", listener=" + listener +
                '}';
    }
}
