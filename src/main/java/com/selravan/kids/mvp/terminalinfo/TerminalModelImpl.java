/*
 * Sends terminal-info query and update socket requests through loadDataFromServer, inherited from
 * BasePresenter, and turns each response into one TerminalModelCallback call. A transport error
 * reports an empty message. A response with code 0 counts as success, and any other code reports a
 * message built from the code and description. The onStop that TerminalModel requires comes from
 * BasePresenter.
 */
package com.selravan.kids.mvp.terminalinfo;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.QueryUserTerminalInfoParams;
import com.selravan.kids.network.socket.request.UpdateUserTerminalInfoParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

public class TerminalModelImpl extends BasePresenter implements TerminalModel {


    public TerminalModelImpl() {
        super();
    }

    @Override
    public void loadTerminalInfo(String userKey, String userTerminalId, final TerminalModelCallback callback) {
        QueryUserTerminalInfoParams infoParams = new QueryUserTerminalInfoParams(userKey, userTerminalId);
        loadDataFromServer(new SocketRequest(infoParams, new NetworkListener<QueryUserTerminalInfoResult>() {
                    @Override
                    public void onSuccess(QueryUserTerminalInfoResult response) {
                        onResult(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The VolleyError is discarded, so callers only learn that loading failed.
                        callback.onLoadError("");
                    }

                    public void onResult(QueryUserTerminalInfoResult response) {
                        if (response.code == 0) {
                            // Only the first entry of response.result is used, so a success
                            // response is expected to carry at least one entry.
                            callback.onTerminalInfoLoaded(response.result.get(0));
                        } else {
                            // The message is a fixed prefix, then the code, a dash and desc. For
                            // example, code 5 with desc "busy" gives the prefix followed by
                            // "5-busy".
                            callback.onLoadError("获取失败:" + response.code + "-" + response.desc);
                        }
                    }
                }
        ));
    }

    @Override
    public void saveTerminalInfo(String userKey, String userTerminalId, QueryUserTerminalInfoResult.Data data,
                                 final TerminalModelCallback callback) {
        // Each field is copied by position from data into the update params, so data must be
        // non-null and the order must match the constructor's.
        UpdateUserTerminalInfoParams paramsObject = new UpdateUserTerminalInfoParams(userKey, userTerminalId,
                data.birthday, data.grade, data.mobile, data.name, data.relation,
                data.height, data.weight, data.gender, data.mobile2, data.mobiletype, data.areacode, data.areacode2
        );
        loadDataFromServer(new SocketRequest(paramsObject, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult response) {
                onResult(response);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onSaveError("");
            }

            public void onResult(BasicResult response) {
                if (response.code == 0) {
                    callback.onSaveSuccess();
                } else {
                    callback.onSaveError("设置失败:" + response.code + "-" + response.desc);
                }
            }
        }));
    }

}
