package com.belnelia.logic.param;

public class SdkParam {
    /**
     * Key of the ad in AdBridge; null unless the caller sets it.
     */
    String adid;

    Object params;

    public String getAdid() {
        return this.adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setParams(Object value) {
        this.params = value;
    }

    public Object getParams() {
        return this.params;
    }

    /**
     * Used in debug logs; params print through their own toString.
     */
    @Override
    public String toString() {
        return "SdkParam{" +
                "adid='" + adid + '\'' +
                ", params=" + params +
                '}';
    }
}
