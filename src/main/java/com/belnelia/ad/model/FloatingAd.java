/*
 * Floating ad that adds a display duration and an x/y position to a resource and target. It
 * reports a show once and attaches to the system show ping a shwUrl picked from its resource, the
 * same way BannerAd does; its ad-type code is "2".
 */
package com.belnelia.ad.model;

import com.belnelia.adcore.AdExecutor;
import com.belnelia.browser.resource.Resource;
import com.belnelia.browser.resource.Target;
import com.belnelia.net.StringUtils;

import java.net.URLEncoder;
import java.util.Map;

public class FloatingAd extends AdBase {

    public   Resource resource;
    public   Target target;
    /**
     * Set through setDuration, setPositionX and setPositionY; only duration has a getter here.
     */
    int duration;
    int positionX;
    int positionY;

    @Override
    public void reportShow(Map<String, String> params) {
        reportUrls(this.showUrl, params);
        Map<String,String> map =  buildParams();
        if(map!=null){
            // Exceptions are swallowed so the system show ping below is sent even when shwUrl
            // cannot be built.
            try {
                if (resource != null) {
                    // Trace: an h5 resource with filepath false and extras {adviewid=7} yields
                    // shwUrl "adview%3A7"; an image whose label is empty adds no shwUrl.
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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void show() {

        // Only the first show passes tryEnterState and sends pings.
        if (tryEnterState(SHOWN)) {
            reportShow(null);
        }

    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
    

    @Override
    public String getAdTypeCode() {
        return "2";
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "FloatingAd [resource=" + resource + ", target=" + target
                + ", pid=" + pid + ", sysShowUrl="
                + sysShowUrl + ", cid=" + cid + ", sysClickUrl="
                + sysClickUrl + ", showUrl=" + showUrl
                + ", clickUrl=" + clickUrl + ", installUrl="
                + installUrl + ", activateUrl=" + activateUrl
                + ", reactivateUrl=" + reactivateUrl + ", cacheUrl=" + cacheUrl
                + ", downloadUrl=" + downloadUrl + ", getAdTypeCode()=" + getAdTypeCode() + "]";
    }
}
