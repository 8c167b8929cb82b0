package com.belnelia.logic.param;

public class TrackParam {
    public String placementId;
    /**
     * Settable through setPlacementKey only; this class offers no reader.
     */
    private String placementKey;

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }
}
