/*
 * Converts between an ad and a JSON object: fetch writes an ad's fields, and parse wraps stored
 * text. Only BannerAd and FloatingAd contribute creative and landing; other ads keep just key, pid
 * and the two urls.
 */
package com.belnelia.ad.model;

import com.belnelia.browser.resource.Resource;
import com.belnelia.browser.resource.Target;

import org.json.JSONObject;

/**
 * Saved form of an ad (JSON): its key, platform id, tracking urls, creative and landing.
 */
public class AdDataParser {
    public JSONObject data;

    /**
     * Null when the text is not JSON.
     */
    public static AdDataParser parse(String content) {
        try {
            AdDataParser parser = new AdDataParser();
            parser.data = new JSONObject(content);
            return parser;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the ad cannot be written.
     */
    public static JSONObject fetch(AdBase ad, String key) {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            // org.json drops a key whose value is null, so a null pid or url is simply absent from
            // the result.
            json.put("pid", ad.pid);
            json.put("showUrl", ad.showUrl);
            json.put("clickUrl", ad.clickUrl);
            Resource resource = null;
            Target target = null;
            if (ad instanceof BannerAd) {
                resource = ((BannerAd) ad).resource;
                target = ((BannerAd) ad).target;
            } else if (ad instanceof FloatingAd) {
                resource = ((FloatingAd) ad).resource;
                target = ((FloatingAd) ad).target;
            }
            // type and content are written only when the ad has a resource, and landing only when
            // it has a target.
            if (resource != null) {
                // A null type makes name() throw, and fetch then returns null for the whole ad.
                json.put("type", resource.type.name());
                json.put("content", resource.content);
            }
            if (target != null) {
                json.put("landing", target.protocol);
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
