/*
 * Creates the PlatformMeta subtype for one platform's JSON and lets it parse that JSON: a
 * BidResponse for "ssp", or a MappingResponse for names listed in customs. Any other name, or a
 * null json, yields null, and bidModel is never read.
 */
package com.belnelia.settings.platform;

import com.belnelia.a.b.e.a.adapter.MappingResponse;
import com.belnelia.a.b.e.a.model.BidResponse;

import java.util.HashSet;

import org.json.JSONObject;

public class PlatformMetaFactory {
    public static PlatformMeta createMeta(JSONObject json, boolean bidModel, HashSet<String> customs) {
        if (null != json) {
            PlatformMeta meta = null;

            String name = json.optString("name");
            switch (name) {
                case "ssp":
                    meta = new BidResponse();
                    break;

                default:
                    // customs must not be null whenever the name is not "ssp".
                    if (customs.contains(name)) {
                        meta = new MappingResponse();
                    }
                    break;
            }

            if (null != meta) {
                meta.parseJson(json);
            }

            return meta;
        }

        return null;
    }
}
