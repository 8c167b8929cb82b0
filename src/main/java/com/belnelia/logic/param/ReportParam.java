package com.belnelia.logic.param;

public class ReportParam {

    public String adId;
    /**
     * Settable through setAdKey only; this class offers no reader.
     */
    private String adKey;

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }
}
