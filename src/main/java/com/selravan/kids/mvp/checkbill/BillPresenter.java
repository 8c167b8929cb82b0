package com.selravan.kids.mvp.checkbill;

/**
 * Bill operations are keyed by userKey, userId and terminalId. Results go to the BillCallback passed
 * with each call.
 */
public interface BillPresenter {

    void getCheckBill(String userKey, String userId, String terminalId, BillCallback callback);

    /**
     * BillPresenterImpl hands billType back through BillCallback.onBillSent.
     */
    void sendCheckBill(String userKey, String userId, String terminalId, String account, int billType, BillCallback callback);

    void updateSimInfoWay(String userKey, String userId, String terminalId, String simNumber, String simIMSI,
                          String simOperator, String simICCID, BillCallback callback);

    public void getSimInfoWay(String userKey, String userId, String terminalId, BillCallback callback);

    public void onStop();
}
