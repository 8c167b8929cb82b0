/*
 * Receives the results BillPresenterImpl delivers: the bill list, SIM query settings, a sent
 * bill's type, and a successful SIM update.
 */
package com.selravan.kids.mvp.checkbill;

import com.selravan.kids.network.socket.response.AllBillResult;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

public interface BillCallback {
    void showAllBills(AllBillResult response);

    void showSimInfoWay(GetQuerySIMInfoWayResult response);

    void onBillSent(int billType);

    void onUpdateSuccess();
}
