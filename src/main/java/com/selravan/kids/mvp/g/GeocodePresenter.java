/*
 * Runs AMap reverse-geocoding queries and forwards each result with its status code to a
 * GeocodeCallback until detach clears it. Every reverseGeocode call attaches the search listener
 * and cancel removes it, so a query still running when cancel is called does not report back.
 */
package com.selravan.kids.mvp.g;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selravan.kids.component.MyApplication;

public class GeocodePresenter implements GeocodeSearch.OnGeocodeSearchListener, ReverseGeocoder {
    private final GeocodeSearch search;
    private GeocodeCallback callback;

    public GeocodePresenter(GeocodeCallback callback) {
        this.callback = callback;
        search = new GeocodeSearch(MyApplication.getInstance());
    }

    @Override
    public void cancel() {
        search.setOnGeocodeSearchListener(null);
    }

    @Override
    public void reverseGeocode(double latitude, double longtitude) {
        search.setOnGeocodeSearchListener(this);
        // 200 is passed as the query's radius argument.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longtitude),
                200, "autonavi"));
    }

    public void detach() {
        callback = null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // The callback may have been cleared by detach after the query started.
        if (callback != null) {
            callback.onGeocodeResult(i, geocodeResult);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        if (callback != null) {
            callback.onRegeocodeResult(i, result);
        }
    }
}
