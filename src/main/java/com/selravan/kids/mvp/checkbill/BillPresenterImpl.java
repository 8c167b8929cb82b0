/*
 * Sends bill and SIM-info socket requests and reports their results to the caller's BillCallback.
 * Each public method builds a request-params object from its arguments, wraps it with a
 * NetworkListener in a SocketRequest and hands that to loadDataFromServer, inherited from
 * BasePresenter. The listener's onSuccess forwards to a local onResult that calls the callback.
 * onError is empty in every method, so a failed request produces no callback. The onStop that
 * BillPresenter requires is inherited from BasePresenter.
 */
package com.selravan.kids.mvp.checkbill;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetCheckBillParams;
import com.selravan.kids.network.socket.request.GetQuerySIMInfoWayParams;
import com.selravan.kids.network.socket.request.SendCheckBillParams;
import com.selravan.kids.network.socket.request.UpdateQuerySIMInfoWayParams;
import com.selravan.kids.network.socket.response.AllBillResult;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

public class BillPresenterImpl extends BasePresenter implements BillPresenter {

    public BillPresenterImpl() {
        super();
    }

    @Override
    public void getCheckBill(String userKey, String userId, String terminalId, final BillCallback callback) {

        GetCheckBillParams params = new GetCheckBillParams(userKey, userId, terminalId);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<AllBillResult>() {
            @Override
            public void onSuccess(AllBillResult response) {
                onResult(response);
            }

            @Override
            public void onError(VolleyError error) {
            }

            public void onResult(AllBillResult response) {
                // The whole response is handed over without checking its code, so callers must
                // inspect it themselves.
                callback.showAllBills(response);
            }
        }));
    }

    @Override
    public void sendCheckBill(String userKey, String userId, String terminalId, String account, final int billType, final BillCallback callback) {

        SendCheckBillParams params = new SendCheckBillParams(userKey, userId, terminalId, account, billType);

        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult response) {
                onResult(response);
            }

            @Override
            public void onError(VolleyError error) {
            }

            public void onResult(BasicResult response) {
                // Reports the billType captured from the call, not anything in the response. It
                // fires for any successful transport, whatever response.code says.
                callback.onBillSent(billType);
            }
        }));
    }

    @Override
    public void updateSimInfoWay(String userKey, String userId, String terminalId, String simNumber, String simIMSI,
                                 String simOperator, String simICCID, final BillCallback callback) {
        // All seven strings are passed by position, so swapping two of the same-typed SIM fields
        // would still compile but send the wrong values.
        UpdateQuerySIMInfoWayParams params = new UpdateQuerySIMInfoWayParams(userKey, userId, terminalId, simNumber, simIMSI, simOperator, simICCID);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {

            @Override
            public void onSuccess(BasicResult response) {
                onResult(response);
            }

            @Override
            public void onError(VolleyError error) {
            }

            public void onResult(BasicResult response) {
                // Only code 0 counts as success. Any other code is dropped with no callback, so
                // the caller sees neither success nor failure.
                if (response.code == 0) {
                    callback.onUpdateSuccess();
                }
            }
        }));
    }

    @Override
    public void getSimInfoWay(String userKey, String userId, String terminalId, final BillCallback callback) {
        GetQuerySIMInfoWayParams params = new GetQuerySIMInfoWayParams(userKey, userId, terminalId);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<GetQuerySIMInfoWayResult>() {

            @Override
            public void onSuccess(GetQuerySIMInfoWayResult response) {
                onResult(response);
            }

            @Override
            public void onError(VolleyError error) {
            }

            public void onResult(GetQuerySIMInfoWayResult response) {
                // As in getCheckBill, the raw result is passed through regardless of its code.
                callback.showSimInfoWay(response);
            }
        }));
    }

}
