package com.amap.api.maps.model;

/*
 * PLACEHOLDER, not a stand-in: the AMap 3D map's LatLng comes as a stand-in in stubs/com/amap with
 * the location branch. Only what the home screen's TrackView needs. Delete this file once that
 * stand-in is in the build.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
