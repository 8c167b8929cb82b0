/*
 * Banner ad holding a resource and a target. Like AdBase it reports a show only once, but it adds
 * a shwUrl field, chosen by resource type, to the system show ping, and it uses ad-type code "1".
 */
package com.belnelia.ad.model;

import com.belnelia.adcore.AdExecutor;
import com.belnelia.browser.resource.Resource;
import com.belnelia.browser.resource.Target;
import com.belnelia.net.StringUtils;

import java.net.URLEncoder;
import java.util.Map;

public class BannerAd extends AdBase {

    public Resource resource;
    public Target   target;


    @Override
    public void reportShow(Map<String, String> params) {
        reportUrls(this.showUrl, params);
        Map<String,String> map =  buildParams();
        if(map!=null){
            // Any exception while building shwUrl is swallowed, so the system show ping still goes
            // out, only without shwUrl.
            try {
                if (resource != null) {
                    // An h5 resource not backed by a file gives "adview:<id>" when extras has
                    // adviewid, or else "smaato:<id>" when it has smaatoId, or else nothing.
                    // Images use label and every other type uses content; each value is
                    // URL-encoded and skipped when empty.
                    if (resource.type == Resource.ResourceType.h5 && !resource.filepath) {
                        if (extras.containsKey("adviewid")) {
                            map.put("shwUrl", URLEncoder.encode("adview:" + extras.get("adviewid")));
                        } else if (extras.containsKey("smaatoId")) {
                            map.put("shwUrl", URLEncoder.encode("smaato:" + extras.get("smaatoId")));
                        }
                    } else if (resource.type == Resource.ResourceType.image) {
                        if (!StringUtils.isEmpty(resource.label)) {
                            map.put("shwUrl", URLEncoder.encode(resource.label));
                        }

                    } else {
                        if(!StringUtils.isEmpty(resource.content)) {
                            map.put("shwUrl", URLEncoder.encode(resource.content));
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        AdExecutor.getInstance().reportUrls(sysShowUrl,map,null);
    }

    @Override
    public void show() {

        // Same gating as AdBase.show: only the first show sends pings.
        if (tryEnterState(SHOWN)) {
            reportShow(null);
        }

    }


    @Override
    public String getAdTypeCode() {

        return "1";
    }

    @Override
    public String toString() {
        return "BannerAd [resource=" + resource + ", target=" + target
                + ", pid=" + pid + ", sysShowUrl="
                + sysShowUrl + ", cid=" + cid + ", sysClickUrl="
                + sysClickUrl + ", showUrl=" + showUrl
                + ", clickUrl=" + clickUrl + ", installUrl="
                + installUrl + ", activateUrl=" + activateUrl
                + ", reactivateUrl=" + reactivateUrl + ", cacheUrl=" + cacheUrl
                + ", downloadUrl=" + downloadUrl + ", getAdTypeCode()=" + getAdTypeCode() + "]";
    }
}
