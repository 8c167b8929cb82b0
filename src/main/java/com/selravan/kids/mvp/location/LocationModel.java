/*
 * Fetches a device's current location from the server, keyed by the account's user key and the
 * device id. findLocation blocks on the socket stack and returns the first result entry, or null
 * when there is no network, the code is non-zero, the list is empty or the request throws.
 * requestLocation sends the same parameters through the inherited loadDataFromServer and reports
 * to a LocationCallback.
 */
package com.selravan.kids.mvp.location;

import com.android.volley.VolleyError;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.Parser;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LocationParams;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.cache.AppConfigCache;

import app.util.SocketClient;

import com.selravan.kids.mvp.BasePresenter;

/**
 * Loads current location
 */
public class LocationModel extends BasePresenter implements LocusSource {
    /**
     * The account's user key from AppConfigCache. It is sent as the first LocationParams
     * argument, and the target device id as the second.
     */
    private final String userKey = new AppConfigCache().getUserKey();

    /**
     * Stack used only by findLocation for its blocking request.
     */
    private final com.android.volley.socket.SocketHttpStack requestQueue =
            com.android.volley.socket.StackFactory.createStack(MyApplication.getInstance());

    /**
     * Blocks the calling thread until the response arrives, so callers run it off the main thread,
     * as LocationPresenter's poll timer and io scheduler do.
     */
    @Override
    public LocationResult.Data findLocation(String deviceId) {
        if (SocketClient.isNetworkConnected(MyApplication.getInstance())) {
            LocationParams params = new LocationParams(userKey, deviceId);
            try {
                LocationResult result = Parser.parse(requestQueue.performRequest(new SocketRequest(params, null)), LocationResult.class);
                if (result.code == 0 && result.result.size() != 0) return result.result.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Requests device location from server
     */
    @Override
    public void requestLocation(String deviceId, final LocationCallback callback) {
        LocationParams params = new LocationParams(userKey, deviceId);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LocationResult>() {
            private void handleResult(LocationResult result) {
                // Only the first entry of a successful, non-empty result is passed on; a non-zero
                // code or an empty list counts as failure, the same as a network error.
                if (result.code == 0 && result.result.size() != 0) {
                    callback.onLocationLoaded(result.result.get(0));
                } else {
                    callback.onLocationFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onLocationFailed();
            }

            @Override
            public void onSuccess(LocationResult response) {
                handleResult(response);
            }
        }));
    }
}
