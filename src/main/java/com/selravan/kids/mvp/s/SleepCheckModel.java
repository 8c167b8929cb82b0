/*
 * Fetches sleep-check info for a user key and two date strings, answering through a callback.
 */
package com.selravan.kids.mvp.s;

public interface SleepCheckModel {
    void requestSleepInfo(String userKey, String date, String queryDate, SleepCheckCallback callback);
}
