/*
 * Mode screen contract: HeartRatePresenter delivers loaded modes through it and toggles its
 * loading indicator.
 */
package com.selravan.kids.mvp.heartrate;

import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;

public interface HeartRateModeCallback {

    void onModeUpdated(HeartRateModeQueryResult.Result result);

    void showLoading();

    void hideLoading();
}
