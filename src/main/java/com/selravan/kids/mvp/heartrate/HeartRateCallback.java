package com.selravan.kids.mvp.heartrate;

import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;
import com.selravan.kids.network.socket.response.HeartRateQueryResult;

import java.util.List;

public interface HeartRateCallback {

    void onUpdateSuccess();

    /**
     * HeartRateRequester calls this only for nonzero server codes, never for transport failures.
     */
    void onServerError(int code, String desc);

    void onModeLoaded(HeartRateModeQueryResult.Result result);

    void onHeartRateLoaded(List<HeartRateQueryResult.Result> results);
}
