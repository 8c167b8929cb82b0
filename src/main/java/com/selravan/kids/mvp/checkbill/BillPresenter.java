package com.selravan.kids.mvp.checkbill;

/**
 * Bill operations are keyed by userId, showId and nickname. Results go to the BillCallback passed
 * with each call.
 */
public interface BillPresenter {

    void getCheckBill(String userId, String showId, String nickname, BillCallback callback);

    /**
     * BillPresenterImpl hands billType back through BillCallback.onBillSent.
     */
    void sendCheckBill(String userId, String showId, String nickname, String orderNumber, int billType, BillCallback callback);

    void updateSimInfoWay(String userId, String showId, String nickname, String simNumber, String simIMSI,
                          String simOperator, String simICCID, BillCallback callback);

    public void getSimInfoWay(String userId, String showId, String nickname, BillCallback callback);

    public void onStop();
}
