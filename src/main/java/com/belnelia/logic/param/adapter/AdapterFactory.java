package com.belnelia.logic.param.adapter;

import android.util.Log;

import com.belnelia.logic.a.Logger;

import java.util.HashMap;

public class AdapterFactory {

    private static HashMap<String, Class<? extends BaseAdapter2>> adapterClasses = new HashMap<>();

    /**
     * Registers the adapter class of a third-party platform for one ad space.
     */
    public static void register(String platform, String space, Class<? extends BaseAdapter2> clz) {
        adapterClasses.put(platform + "@" + space, clz);
    }

    /**
     * Key is platform@space, e.g. platform a and space b give a@b.
     */
    public static BaseAdapter2 createAdapter(String platform, String space) {
        Class clz = adapterClasses.get(platform + "@" + space);
        if (Logger.debug) {
            Log.d("PlatformAdapterFactory", "find: " + platform + ", " + space + ", adapter = " + clz);
        }
        // Each call builds a new instance through the no-argument constructor. An unknown key or
        // an instantiation or access failure returns null.
        if (clz != null) {
            try {
                return (BaseAdapter2) clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
