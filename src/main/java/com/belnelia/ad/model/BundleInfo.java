/*
 * Parses a bundle name and two string maps, header and navigator, from a JSON object and exposes
 * them through getters only.
 */
package com.belnelia.ad.model;

import com.belnelia.ad.click.AdUtils;

import java.util.Map;

import org.json.JSONObject;

public class BundleInfo {
    String                       bundle;
    Map<String,String>           header;
    Map<String,String>           navigator;

    public static BundleInfo fromJson(JSONObject json) {
        BundleInfo info = new BundleInfo();
        // opt* calls do not throw on missing keys; a missing object reaches AdUtils.toMap as null.
        info.bundle = json.optString("bundle");
        info.header = AdUtils.toMap(json.optJSONObject("header"));
        info.navigator = AdUtils.toMap(json.optJSONObject("navigator"));
        return info;
    }


    public String getBundle() {
        return bundle;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getNavigator() {
        return navigator;
    }

    @Override
    public String toString() {
        return "Fu{" +
                "bundle='" + bundle + '\'' +
                ", header=" + header +
                ", navigator=" + navigator +
                '}';
    }
}
