/*
 * Parses the settings JSON into typed fields: version, the sysConfig tracking urls, two fixed ad
 * spaces, named ad spaces, and platform metadata built by PlatformMetaFactory. Any exception
 * during parsing logs a warning and yields null, so a caller gets either a full config or none.
 * versionOf reads only the version, without building anything.
 */
package com.belnelia.adcore;

import com.belnelia.net.Logger;
import com.belnelia.settings.platform.PlatformMeta;
import com.belnelia.settings.platform.PlatformMetaFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK settings as the settings host sends them (JSON): version, system tracking urls, ad spaces
 * with their platform weights, landing page minimum times, and the platforms.
 */
public class AdConfig {
    /**
     * -1 marks a missing or unreadable version, both here and in versionOf.
     */
    public int version = -1;
    /**
     * Stays null when the JSON has no sysConfig object.
     */
    public ConfigItem sysConfig;
    public AdSpace pageOne = new AdSpace();
    public AdSpace pageTwo = new AdSpace();
    public List<PlatformMeta> platforms = new ArrayList<>();
    HashMap<String, AdSpace> spaces = new HashMap<>();

    /**
     * Null when the text is not valid settings.
     */
    public static AdConfig parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            AdConfig config = new AdConfig();
            config.version = json.optInt("version", -1);
            JSONObject sys = json.optJSONObject("sysConfig");
            if (sys != null) {
                ConfigItem item = new ConfigItem();
                // optString with a null fallback leaves each url null when it is absent.
                item.sysShowUrl = sys.optString("sysShowUrl", null);
                item.sysClickUrl = sys.optString("sysClickUrl", null);
                item.sysActivateUrl = sys.optString("sysActivateUrl", null);
                item.sysInstallUrl = sys.optString("sysInstallUrl", null);
                item.sysReactivateUrl = sys.optString("sysReactivateUrl", null);
                item.sysDownloadUrl = sys.optString("sysDownloadUrl", null);
                config.sysConfig = item;
            }
            // AdSpace.parse turns a missing object into an empty space, so pageOne and pageTwo are
            // never null after parsing.
            config.pageOne = AdSpace.parse(json.optJSONObject("pageOne"));
            config.pageTwo = AdSpace.parse(json.optJSONObject("pageTwo"));
            JSONObject spaces = json.optJSONObject("spaces");
            if (spaces != null) {
                Iterator<String> keys = spaces.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A key whose value is not an object still gets an empty space.
                    config.spaces.put(key, AdSpace.parse(spaces.optJSONObject(key)));
                }
            }
            // Platform names listed under customs are collected first, because each platform entry
            // is built with this set.
            HashSet<String> customs = new HashSet<>();
            JSONArray names = json.optJSONArray("customs");
            for (int i = 0; names != null && i < names.length(); i++) {
                customs.add(names.optString(i));
            }
            JSONArray platforms = json.optJSONArray("platforms");
            for (int i = 0; platforms != null && i < platforms.length(); i++) {
                PlatformMeta meta = PlatformMetaFactory.createMeta(platforms.optJSONObject(i), false, customs);
                // Entries the factory rejects with null are skipped rather than failing the parse.
                if (meta != null) {
                    config.platforms.add(meta);
                }
            }
            return config;
        } catch (Exception e) {
            Logger.warnException("settings解析错误", e);
            return null;
        }
    }

    public static int versionOf(String data) {
        try {
            return new JSONObject(data).optInt("version", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public AdSpace findSpace(String name) {
        // Null for a null name or for a name not present in the spaces object.
        return name == null ? null : spaces.get(name);
    }

    public static class ConfigItem {
        public String sysShowUrl;
        public String sysClickUrl;
        public String sysActivateUrl;
        public String sysInstallUrl;
        public String sysReactivateUrl;
        public String sysDownloadUrl;
    }

    public static class AdSpace {
        public List<PlatformWeight> weights = new ArrayList<>();
        public int duration;

        static AdSpace parse(JSONObject json) {
            AdSpace space = new AdSpace();
            if (json != null) {
                // duration defaults to 0 when absent.
                space.duration = json.optInt("duration");
                JSONArray weights = json.optJSONArray("weights");
                for (int i = 0; weights != null && i < weights.length(); i++) {
                    JSONObject w = weights.optJSONObject(i);
                    // A missing name reads as an empty string and a missing weight as 0. An entry
                    // that is not an object makes w null, and the exception then ends
                    // AdConfig.parse with null.
                    space.weights.add(new PlatformWeight(w.optString("name"), w.optInt("weight")));
                }
            }
            return space;
        }
    }

    public static class PlatformWeight {
        String name;
        int weight;

        PlatformWeight(String name, int weight) {
            this.name = name;
            this.weight = weight;
        }

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }
    }
}
