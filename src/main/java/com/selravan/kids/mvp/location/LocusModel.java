/*
 * Sends a track query for one device and time range, keyed by the account's user key, through the
 * inherited loadDataFromServer. A reply with code 0 passes its point list to the LocusCallback
 * unchanged, even when the list is empty. Any other code, or a network error, calls onLocusFailed
 * instead. Callers such as LocationPresenter apply their own emptiness test to the list.
 */
package com.selravan.kids.mvp.location;

import com.android.volley.VolleyError;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LocusParams;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.cache.AppConfigCache;

import com.selravan.kids.mvp.BasePresenter;

/**
 * Loads location history for a time interval
 */
public class LocusModel extends BasePresenter implements TrackPresenter {
    /**
     * Account user key, sent as the first LocusParams argument ahead of the target device id.
     */
    private final String userKey = new AppConfigCache().getUserKey();

    @Override
    public void startTrack(String deviceId, String startTime, String endTime, int type,
            final LocusCallback callback) {
        LocusParams params = new LocusParams(userKey, deviceId, startTime, endTime, type);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LocusResult>() {
            public void handleResult(LocusResult response) {
                if (response.code == 0) {
                    callback.onLocusLoaded(response.result);
                } else {
                    callback.onLocusFailed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onLocusFailed();
            }

            @Override
            public void onSuccess(LocusResult response) {
                handleResult(response);
            }
        }));
    }
}
