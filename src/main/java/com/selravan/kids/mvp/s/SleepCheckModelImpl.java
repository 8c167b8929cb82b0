/*
 * Sends a sleep-check request through the inherited loadDataFromServer and turns the reply into
 * exactly one callback call. A network error, a non-zero code, or a null or empty result list ends
 * in onRequestFailed. Only a zero code with at least one result reaches onRequestSuccess.
 */
package com.selravan.kids.mvp.s;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SleepCheckInfoGet;
import com.selravan.kids.network.socket.response.SleepCheckInfoGetResult;

public class SleepCheckModelImpl extends BasePresenter implements SleepCheckModel {
    
    @Override
    public void requestSleepInfo(String userKey, String date, String queryDate, final SleepCheckCallback callback) {
        SleepCheckInfoGet request = new SleepCheckInfoGet(userKey,date,queryDate);
        loadDataFromServer(new SocketRequest(request, new NetworkListener<SleepCheckInfoGetResult>() {
            @Override
            public void onSuccess(SleepCheckInfoGetResult sleepCheckInfoGetResult) {
                handleResult(sleepCheckInfoGetResult);
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onRequestFailed();
            }

            public void handleResult(SleepCheckInfoGetResult sleepCheckInfoGetResult) {
                // All three checks must hold: code 0, a non-null list and at least one entry, so
                // code 0 with an empty list still counts as a failure.
                if ((sleepCheckInfoGetResult.code) == (0) && (sleepCheckInfoGetResult.result!=null) && (sleepCheckInfoGetResult.result).size() > 0) {
                    callback.onRequestSuccess(sleepCheckInfoGetResult);
                } else {
                    callback.onRequestFailed();
                }
            }
        }));
    }
}
