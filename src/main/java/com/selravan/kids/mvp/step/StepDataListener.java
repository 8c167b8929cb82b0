/*
 * Receives a terminal's daily step list once it has loaded.
 */
package com.selravan.kids.mvp.step;

import com.selravan.kids.network.socket.response.QueryStepDayListResult;

public interface StepDataListener {
    void onStepDataLoaded(String terminalId, QueryStepDayListResult response);
}
