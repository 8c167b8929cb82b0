/*
 * List screen contract: a full list for a date query, a single item from an active poll, or an
 * empty state on server errors.
 */
package com.selravan.kids.mvp.heartrate;

import com.selravan.kids.network.socket.response.HeartRateQueryResult;

import java.util.List;

public interface HeartRateQueryCallback {

    void showHeartRateList(List<HeartRateQueryResult.Result> results);

    void showHeartRateItem(HeartRateQueryResult.Result result);

    void showEmpty();
}
