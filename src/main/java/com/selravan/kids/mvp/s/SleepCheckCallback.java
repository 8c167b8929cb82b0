/*
 * Reports the outcome of a sleep-info request: either failure with no data, or success with the
 * result.
 */
package com.selravan.kids.mvp.s;

import com.selravan.kids.network.socket.response.SleepCheckInfoGetResult;

public interface SleepCheckCallback {
    void onRequestFailed();
    void onRequestSuccess(SleepCheckInfoGetResult result);
}
