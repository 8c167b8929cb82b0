/*
 * Display contract for a list of terminal bill messages, with clearing and a refresh indicator.
 */
package com.selravan.kids.mvp.checkbill;

import com.selravan.kids.bean.TerminalBillMessage;

import java.util.List;

public interface BillListView {

    public void showBills(List<TerminalBillMessage> messages);

    public void clearBills();

    public void setRefreshing(boolean refreshing);

}
