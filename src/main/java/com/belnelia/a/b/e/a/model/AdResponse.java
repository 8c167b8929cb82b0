/*
 * Parses a bid-response JSON string into an AdResponse holding one AdInfo. The banner, native,
 * audio and browser sections of that AdInfo are filled only when the matching object appears under
 * "ad". parse turns the text into a JSONObject and hands it to parseObject. parseObject reads
 * fields with org.json's opt accessors, so missing keys become defaults instead of exceptions.
 * Lists of tracking URLs are kept as their JSON array text rather than split into Java
 * collections. The "fu" and "ef" fields are Base64 DES ciphertext, decrypted with the key from
 * AppEnv before being stored.
 */
package com.belnelia.a.b.e.a.model;

import java.net.URLDecoder;

import com.belnelia.ad.model.BundleInfo;
import com.belnelia.crypto.DesCipher;
import com.belnelia.net.Logger;
import com.belnelia.net.StringUtils;
import com.belnelia.sysinfo.AppEnv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价响应数据
 */
public class AdResponse {
    /**
     * 广告数据
     */
    AdInfo ad;

    /**
     * 解析广告竞价响应内容
     * @param jsr          竞价响应的 JSON 内容
     * @return 解析成功则返回广告对象，失败返回 null
     */
    public static AdResponse parse(String jsr) {
        // Malformed JSON makes the JSONObject constructor throw; the trace is printed and null is
        // returned, the same result parseObject gives when "ad" is absent.
        AdResponse resp = null;

        try {
            JSONObject json = new JSONObject(jsr);
            // Only JSONException is caught here; anything else thrown while parseObject runs
            // reaches the caller.
            resp = parseObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resp;
    }

    /**
     * Returns null for a null object or one with no "ad" object; otherwise it returns a response
     * whose ad is set, even when none of the typed sections exist.
     */
    private static AdResponse parseObject(JSONObject json) {
        AdResponse resp = null;

        if (json != null) {
            resp = new AdResponse();
            AdInfo ad = new AdInfo();
            JSONObject adHolder = json.optJSONObject("ad");
            // An "ad" key holding a non-object value also ends here, because optJSONObject yields
            // null for it.
            if (adHolder == null) return null;
            // The opt accessors give defaults when a key is missing: "" for impid, NaN for price
            // and 0 for lattr.
            ad.impressionId = adHolder.optString("impid");
            ad.price = adHolder.optDouble("price");
            ad.lossAttr = adHolder.optInt("lattr");

            JSONObject bannerHolder = adHolder.optJSONObject("banner_ad");
            if (bannerHolder != null) {
                BannerAd banner = new BannerAd();
                banner.messageType = bannerHolder.optInt("mtype");
                // isNull is true both for a missing key and an explicit JSON null, so either case
                // leaves the field null instead of optString's "" or the text "null".
                banner.imageUrl = bannerHolder.isNull("image_url") ? null : bannerHolder.optString("image_url");
                banner.landingUrl = bannerHolder.isNull("landing") ? null : bannerHolder.optString("landing");
                banner.width = bannerHolder.optInt("w");
                banner.height = bannerHolder.optInt("h");
                // Each URL list is stored as its JSON text, so an array of "a" and "b" becomes the
                // single string ["a","b"]; a missing or non-array value leaves the field null.
                JSONArray imp = bannerHolder.optJSONArray("impress");
                if (imp != null) banner.impressUrls = imp.toString();
                JSONArray click = bannerHolder.optJSONArray("click");
                if (click != null) banner.clickUrls = click.toString();
                JSONArray openUrls = bannerHolder.optJSONArray("open");
                if (openUrls != null) banner.openUrls = openUrls.toString();
                JSONArray dlUrls = bannerHolder.optJSONArray("downloadImage");
                if (dlUrls != null) banner.downloadImageUrls = dlUrls.toString();
                JSONArray instlUrls = bannerHolder.optJSONArray("install");
                if (instlUrls != null) banner.installUrls = instlUrls.toString();
                JSONArray actiUrls = bannerHolder.optJSONArray("activate");
                if (actiUrls != null) banner.activateUrls = actiUrls.toString();
                JSONArray reactUrls = bannerHolder.optJSONArray("reactivate");
                if (reactUrls != null) banner.reactivateUrls = reactUrls.toString();
                banner.title = bannerHolder.optString("title");
                banner.description = bannerHolder.optString("desc");
                // The null default lets an absent html key skip decoding, and the "null" text
                // check covers a value that arrives as that word.
                String html = bannerHolder.optString("html", null);
                if (!StringUtils.isEmpty(html) && !"null".equalsIgnoreCase(html)) {
                    try {
                        // Decodes percent-escapes and turns '+' into a space; malformed escapes
                        // throw IllegalArgumentException, and then the undecoded text is kept
                        // instead.
                        banner.html = URLDecoder.decode(html);
                    } catch (IllegalArgumentException ex) {
                        // UrlEncoded string decode exception.
                        banner.html = html;
                    }
                    Logger.debugLog("init HarmightRespObj.html");
                }
                JSONObject extObject = bannerHolder.optJSONObject("ext");
                if (extObject != null) {
                    ExtInfo ext = new ExtInfo();
                    // Missing expiry fields read as 0, and a missing hide reads as 0, matching
                    // ExtInfo's initial value.
                    ext.expires = extObject.optLong("expires");
                    ext.reactivateExpires = extObject.optLong("reactivate_expires");
                    ext.checksum = extObject.optString("checksum");
                    ext.hide = extObject.optInt("hide", 0);
                    banner.ext = ext;
                }
                // A missing package_name gives an empty string, not null.
                banner.packageName = bannerHolder.optString("package_name");
                ad.bannerAd = banner;
            }

            // has() checks presence only; every exception from key lookup, decryption or JSON
            // parsing is swallowed here, and extData then stays null.
            if (adHolder.has("fu")) {
                String fu = adHolder.optString("fu");

                try {
                    String key = AppEnv.getKey();
                    String plain = DesCipher.decryptBase64(key, fu);
                    JSONObject json1 = new JSONObject(plain);
                    ad.extData = BundleInfo.fromJson(json1);
                } catch (Exception e) {
                }
            }

            // Unlike the fu block this has no catch, so an exception from getKey or decryptBase64
            // leaves parseObject and parse; the decrypted text is stored as is, without JSON
            // parsing.
            if (adHolder.has("ef")) {
                String base64 = adHolder.optString("ef");
                String key = AppEnv.getKey();
                String plain = DesCipher.decryptBase64(key, base64);
                ad.encryptedExt = plain;
            }

            JSONObject browserHolder = adHolder.optJSONObject("browser_ad");
            if (browserHolder != null) {
                BrowserAd browser = new BrowserAd();
                browser.show = browserHolder.optString("show");
                // Same null handling as the banner landing; show falls back to "" when missing.
                browser.landing = browserHolder.isNull("landing") ? null : browserHolder.optString("landing");
                ad.browserAd = browser;
            }

            JSONObject nativeHolder = adHolder.optJSONObject("native_ad");
            if (nativeHolder != null) {
                NativeAd native_ = new NativeAd();
                JSONArray impressUrls = nativeHolder.optJSONArray("impress");
                if (impressUrls != null) native_.impressUrls = impressUrls.toString();
                JSONArray clickUrls = nativeHolder.optJSONArray("click");
                if (clickUrls != null) native_.clickUrls = clickUrls.toString();
                native_.landing = nativeHolder.isNull("landing") ? null : nativeHolder.optString("landing");
                native_.fallback = nativeHolder.optString("fallback");
                // assets is kept as text; optString returns a nested object or array as its JSON
                // string.
                native_.assets = nativeHolder.optString("assets");
                ad.nativeAd = native_;
            }

            JSONObject audioHolder = adHolder.optJSONObject("audio_ad");
            if (audioHolder != null) {
                AudioAd audio = new AudioAd();
                // audioUrl defaults to ""; the start and end trackers follow the same JSON-text
                // rule as the banner lists.
                audio.audioUrl = audioHolder.optString("url");
                JSONArray startUrls = audioHolder.optJSONArray("start");
                if (startUrls != null) audio.startUrls = startUrls.toString();
                JSONArray endUrls = audioHolder.optJSONArray("end");
                if (endUrls != null) audio.endUrls = endUrls.toString();
                ad.audioAd = audio;
            }

            resp.ad = ad;
        }

        return resp;
    }

    /**
     * 广告数据
     */
    static class AdInfo {
        /**
         * 展示 ID
         */
        String impressionId;

        /**
         * 广告出价
         */
        double price;

        /**
         * Read from "lattr"; 0 when that key is missing.
         */
        int lossAttr;

        /**
         * Banner 广告数据
         */
        BannerAd bannerAd;

        /**
         * Native 广告数据
         */
        NativeAd nativeAd;

        /**
         * Audio 广告数据
         */
        AudioAd audioAd;

        /**
         * Browser 广告数据
         */
        BrowserAd browserAd;

        /**
         * 额外数据
         */
        BundleInfo extData;

        /**
         * "ef" 字段解密后的内容
         */
        String encryptedExt;
    }

    /**
     * Filled only from banner_ad. URL-list fields hold JSON array text or null. Other strings
     * default to "", except imageUrl, landingUrl and html, which may be null.
     */
    static class BannerAd {
        int messageType;
        String imageUrl;
        String landingUrl;
        int width;
        int height;
        String impressUrls;
        String clickUrls;
        String openUrls;
        String downloadImageUrls;
        String installUrls;
        String activateUrls;
        String reactivateUrls;
        String packageName;
        String title;
        String description;
        String html;
        ExtInfo ext;
    }

    /**
     * Built from banner_ad.ext; the expiry values are read as longs with no unit conversion.
     */
    static class ExtInfo {
        long expires;
        long reactivateExpires;
        String checksum;
        /**
         * Starts at 0, the same default parseObject passes to optInt, so a missing hide and an
         * unset ExtInfo agree.
         */
        int hide = 0;
    }

    /**
     * Both fields come from browser_ad; after parsing, landing may be null but show is at least
     * "".
     */
    static class BrowserAd {
        String show;
        String landing;
    }

    /**
     * impressUrls and clickUrls are JSON array text or null; landing may be null; fallback and
     * assets are "" when missing.
     */
    static class NativeAd {
        String impressUrls;
        String clickUrls;
        String landing;
        String fallback;
        String assets;
    }

    /**
     * Filled from audio_ad; audioUrl defaults to "" and the tracker lists stay null when absent.
     */
    static class AudioAd {
        String audioUrl;
        String startUrls;
        String endUrls;
    }
}
