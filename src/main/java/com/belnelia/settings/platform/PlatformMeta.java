/*
 * Settings for one ad platform, filled from its JSON object by parseJson. parseJson reads the
 * identity fields, the url map and the flags. It then either disables the platform with both
 * weights set to zero, when "enable" is present and false, or reads the floating and banner
 * weights from "weights". Missing keys leave optString's empty strings and optInt's zeros.
 */
package com.belnelia.settings.platform;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PlatformMeta {
    /**
     * 平台名称
     */
    public String name;

    public String pid;

    public String configUrl;

    /**
     * Replaced by a new map on each parseJson, so urls from an earlier parse do not carry over.
     */
    public HashMap<String, String> urls = new HashMap<>();

    /**
     * 校验码
     */
    public String checksum;

    private int floatWeight;
    private int bannerWeight;

    /**
     * 是否清除Cookie
     */
    public boolean clearCookie = false;

    /**
     * 启用禁用平台
     */
    public boolean enabled = true;

    public String bundle;

    /**
     * 悬浮广告展示次数上限
     */
    public int floatLimit = Integer.MAX_VALUE;

    /**
     * banner广告展示次数上限
     */
    public int bannerLimit = Integer.MAX_VALUE;

    /**
     * preventAJax
     */
    private boolean preventAjax = false;

    /**
     * forceHttpBundle
     */
    private boolean forceHttpBundle = false;

    public String getName() {
        return name;
    }

    public void setBannerWeight(int bannerWeight) {
        this.bannerWeight = bannerWeight;
    }


    public void parseJson(JSONObject json) {
        name = json.optString("name");
        pid = json.optString("pid");
        checksum = json.optString("checksum");
        bundle = json.optString("bundle");
        // Only the integer 1 turns these two flags on; any other value or a missing key leaves
        // them false.
        preventAjax = (1 == json.optInt("preventAJax"));
        forceHttpBundle = (1 == json.optInt("forceHttpBundle"));

        urls = new HashMap<>();
        // This local shadows the field; the entries are copied into this.urls.
        JSONObject urls = json.optJSONObject("urls");
        if (urls != null) {
            Iterator<String> keys = urls.keys();

            if (keys != null) {
                String key;

                while (keys.hasNext()) {
                    key = keys.next();

                    this.urls.put(key, urls.optString(key));
                }
            }
        }
        // Read from the key "cleanCookie".
        clearCookie = json.optBoolean("cleanCookie");
        // The platform is disabled only when the key exists and is false; a missing "enable" keeps
        // it enabled.
        if (json.has("enable") && !json.optBoolean("enable")) {
            this.setFloatWeight(0);
            this.setBannerWeight(0);
            this.enabled = false;
        } else {
            JSONObject weights = json.optJSONObject("weights");
            if (weights != null) {
                this.setFloatWeight(weights.optInt("floating"));
                this.setBannerWeight(weights.optInt("banner"));
            }
        }

        // Any "times" object, whatever it holds, sets both limits to 10000000 in place of the
        // Integer.MAX_VALUE default.
        if (json.optJSONObject("times") != null) {
            this.floatLimit = 10000000;
            this.bannerLimit = 10000000;
        }
    }

    public String getBundle() {
        return bundle;
    }


    public void setFloatWeight(int weight) {
        this.floatWeight = weight;
    }

    @Override
    public String toString() {
        return "PlatformMeta{" +
                "name='" + name + '\'' +
                ", pid='" + pid + '\'' +
                ", configUrl='" + configUrl + '\'' +
                ", urls=" + urls +
                ", checksum='" + checksum + '\'' +
                ", floatweight=" + floatWeight +
                ", bannerWeight=" + bannerWeight +
                ", clearCookie=" + clearCookie +
                '}';
    }
}
