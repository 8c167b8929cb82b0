/*
 * Receives AMap geocoding results together with their status code, as forwarded by
 * GeocodePresenter.
 */
package com.selravan.kids.mvp.g;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface GeocodeCallback {
    void onGeocodeResult(int code, GeocodeResult geocodeResult);

    void onRegeocodeResult(int code, RegeocodeResult result);
}
