/*
 * Builds AddTerminalParams for an owner add or a user add and sends it as a SocketRequest through
 * the inherited loadDataFromServer, then turns the AddTerminalResult into one AddTerminalCallback
 * call. The two kinds of add differ only in which of the first two parameter slots holds the cid;
 * the other slot gets an empty string.
 */
package com.selravan.kids.mvp.f;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AddTerminalParams;
import com.selravan.kids.network.socket.response.AddTerminalResult;

public class AddTerminalRequester extends BasePresenter {

    private void submitAddTerminal(AddTerminalParams params, final AddTerminalCallback callback) {

        loadDataFromServer(new SocketRequest(params, new NetworkListener<AddTerminalResult>() {

            @Override
            public void onSuccess(AddTerminalResult result) {
                // A nonzero code gives onFailed(code, null). Code 0 with a confirmstate other than
                // 1 gives onFailed(-1, ownerphone). A confirmstate of 1 with isOwner 1 gives
                // onOwnerAdded, passing gps and relatives as the two counts. Any other isOwner
                // value gives onWaitingConfirm.
                if (result.code == 0) {
                    if (result.result.confirmstate == 1) {

                        if (result.result.isOwner == 1) {
                            callback.onOwnerAdded(result.result.terminalid, result.result.userterminalid,
                                    result.result.gps, result.result.relatives);
                        } else {
                            callback.onWaitingConfirm();
                        }

                    } else {
                        callback.onFailed(-1, result.result.ownerphone);
                    }
                } else {
                    callback.onFailed(result.code, null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Every transport error maps to onNoConnection, whatever its cause.
                callback.onNoConnection();
            }
        }));
    }

    public void addTerminalForUser(String cid, String userId, String userKey,
                                   final AddTerminalCallback callback, String nickname, String realName, String phone, int flag, int extraFlag, int relation, String address, int icon, String gps, String relatives) {
        AddTerminalParams params = new AddTerminalParams(cid, "", userId, userKey, nickname, realName,
                phone, flag, extraFlag, relation, address, icon, gps, relatives);

        submitAddTerminal(params, callback);
    }

    public void addTerminalForOwner(String cid, String userId, String userKey,
                                    final AddTerminalCallback callback, String nickname, String realName, String phone, int flag, int extraFlag, int relation, String address, int icon, String gps, String relatives) {
        AddTerminalParams params = new AddTerminalParams("", cid, userId, userKey, nickname, realName, phone, flag, extraFlag, relation, address, icon, gps, relatives);

        submitAddTerminal(params, callback);
    }
}
