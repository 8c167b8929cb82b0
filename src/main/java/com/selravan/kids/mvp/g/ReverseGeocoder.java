/*
 * Starts a reverse lookup of a coordinate, or stops delivery of its result.
 */
package com.selravan.kids.mvp.g;

public interface ReverseGeocoder {
    void cancel();

    void reverseGeocode(double latitude, double longtitude);
}
