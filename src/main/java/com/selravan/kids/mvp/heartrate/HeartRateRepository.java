/*
 * Server operations behind the heart-rate screens. Each one reports its outcome through the
 * HeartRateCallback passed in, and terminalId receives the presenter's deviceId.
 */
package com.selravan.kids.mvp.heartrate;

import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;

public interface HeartRateRepository {

    void queryMode(String userKey, String terminalId, HeartRateCallback callback);

    void updateMode(String userKey, String terminalId, HeartRateModeQueryResult.Result mode, HeartRateCallback callback);

    void queryHeartRate(String userKey, String terminalId, String datetime, HeartRateCallback callback);
}
