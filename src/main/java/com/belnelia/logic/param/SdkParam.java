package com.belnelia.logic.param;

public class SdkParam {
    /**
     * No setter here, so adid stays null unless assigned within the package.
     */
    String adid;

    Object params;

    public String getAdid() {
        return this.adid;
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
