/*
 * Sends three heart-rate socket requests: read the measuring mode, change it, and read the
 * readings for a date. Each builds its params object, hands a SocketRequest to loadDataFromServer,
 * and checks the reply code in the listener. Code 0 passes the result to the matching
 * HeartRateCallback method; only queryMode also stores the value in TerminalSettingsCache. The
 * calls share no state here, so their replies may arrive in any order.
 */
package com.selravan.kids.mvp.heartrate;

import com.android.volley.VolleyError;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.HeartRateModeQueryParams;
import com.selravan.kids.network.socket.request.HeartRateModeUpdateParams;
import com.selravan.kids.network.socket.request.HeartRateQueryParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;
import com.selravan.kids.network.socket.response.HeartRateQueryResult;

/**
 * A nonzero server code goes to onServerError with the server's desc. Transport errors are only
 * printed, and the callback is not called for them.
 */
public class HeartRateRequester extends BasePresenter implements HeartRateRepository {

    @Override
    public void queryMode(String userKey, final String terminalId, final HeartRateCallback callback) {
        HeartRateModeQueryParams params = new HeartRateModeQueryParams(userKey, terminalId);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<HeartRateModeQueryResult>() {
            @Override
            public void onSuccess(HeartRateModeQueryResult result) {
                // Any nonzero code, negative included, counts as a failure and goes to
                // onServerError.
                if (result.code == 0) {
                    // The callback runs before the mode is cached for this terminal.
                    callback.onModeLoaded(result.result);
                    // If onModeLoaded throws, this line is never reached, so the mode is not
                    // cached; a callback that reads the cache sees the previous value.
                    new TerminalSettingsCache(terminalId).setHeartRateMode(result.result);
                } else {
                    callback.onServerError(result.code, result.desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The callback hears nothing about a transport failure, so a caller waiting for
                // any callback gets none.
                error.printStackTrace();
            }
        }));
    }

    /**
     * mode must not be null, because its four fields are read while the params are built, before
     * anything is sent.
     */
    @Override
    public void updateMode(String userKey, String terminalId, HeartRateModeQueryResult.Result mode,
                           final HeartRateCallback callback) {
        // Only btime, etime, mode and heartrateopen are taken from mode.
        HeartRateModeUpdateParams params = new HeartRateModeUpdateParams(userKey, terminalId, mode.btime,
                mode.etime, mode.mode, mode.heartrateopen);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                // Success carries no data, and the new mode is not written to
                // TerminalSettingsCache here; the cache keeps the last queried mode until
                // queryMode runs again.
                if (result.code == 0) {
                    callback.onUpdateSuccess();
                } else {
                    callback.onServerError(result.code, result.desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // As in queryMode, the callback is not called on this path.
                error.printStackTrace();
            }
        }));
    }

    @Override
    public void queryHeartRate(String userKey, String terminalId, String datetime,
                               final HeartRateCallback callback) {
        // datetime is forwarded exactly as given; nothing here checks its format.
        HeartRateQueryParams params = new HeartRateQueryParams(userKey, terminalId, datetime);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<HeartRateQueryResult>() {
            @Override
            public void onSuccess(HeartRateQueryResult result) {
                if (result.code == 0) {
                    // The readings go to the callback unchanged and are not cached anywhere.
                    callback.onHeartRateLoaded(result.result);
                } else {
                    callback.onServerError(result.code, result.desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // No callback on transport errors here either.
                error.printStackTrace();
            }
        }));
    }
}
