/*
 * View contract for SIM details: the getters supply the values to save, and showSimInfo displays a
 * query result.
 */
package com.selravan.kids.mvp.checkbill;

import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

public interface SimInfoView {

    void showSaveSuccess();

    String getSimNumber();

    String getSimImsi();

    String getSimIccid();

    String getSimCarrier();

    void showSimInfo(GetQuerySIMInfoWayResult response);

}
