/*
 * Implements QuestionModel by wrapping each request's parameter object in a SocketRequest and
 * passing it to loadDataFromServer, inherited from BasePresenter. Each listener forwards a
 * response to the callback only when the response code is 0. onStop, which QuestionModel requires,
 * is not declared here, so it comes from BasePresenter.
 */
package com.selravan.kids.mvp.question;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.CheckAiZhiShiVersionParams;
import com.selravan.kids.network.socket.request.GetTerminalAskData;
import com.selravan.kids.network.socket.request.SetAiZhiShiBlackboardDataParam;
import com.selravan.kids.network.socket.response.AiZhiShiVersionResult;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.TerminalAskDataResult;

public class QuestionModelImpl extends BasePresenter implements QuestionModel {
    //检查是否有最新版本的题
    @Override
    public void checkVersion(String appId, String appSecret, final QuestionCallback callback) {
        CheckAiZhiShiVersionParams params = new CheckAiZhiShiVersionParams(appId, appSecret);
        loadDataFromServer(new SocketRequest<>(params, new NetworkListener<AiZhiShiVersionResult>() {
            public void handleVersionResult(AiZhiShiVersionResult result) {
                // A non-zero code and any network error are both dropped, so the callback hears
                // nothing when the check fails.
                if (result.code == 0) {
                    callback.onVersionChecked(result);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onSuccess(AiZhiShiVersionResult response) {
                handleVersionResult(response);
            }
        }));
    }

    //设置黑板数据
    @Override
    public void setBlackboard(String appId, String appSecret, String terminalId, int type, int number, String blackboard, final QuestionCallback callback) {
        SetAiZhiShiBlackboardDataParam param = new SetAiZhiShiBlackboardDataParam(appId, appSecret, terminalId, type, number, blackboard);
        loadDataFromServer(new SocketRequest<>(param, new NetworkListener<BasicResult>() {
            public void handleBlackboardResult(BasicResult result) {
                // A non-zero code reaches neither onBlackboardSaved nor onRequestFailed; only a
                // network error calls onRequestFailed.
                if (result.code == 0) {
                    callback.onBlackboardSaved();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(BasicResult response) {
                handleBlackboardResult(response);
            }
        }));
    }

    /**
     * 获取终端问答数据
     */
    @Override
    public void getAskData(String appId, String appSecret, String terminalId, int action, final QuestionCallback callback) {
        GetTerminalAskData data = new GetTerminalAskData(appId, appSecret, terminalId, action);
        loadDataFromServer(new SocketRequest<>(data, new NetworkListener<TerminalAskDataResult>() {
            public void handleAskDataResult(TerminalAskDataResult result) {
                // The split is the same as in setBlackboard: code 0 goes to onAskDataLoaded, a
                // network error goes to onRequestFailed, and any other code goes to neither.
                if (result.code == 0) {
                    callback.onAskDataLoaded(result);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(TerminalAskDataResult response) {
                handleAskDataResult(response);
            }
        }));
    }

    /**
     * Sends the same request as getAskData, but the caller's listener gets the raw result with no
     * code check and no QuestionCallback.
     */
    public void requestAskData(String appId, String appSecret, String terminalId, int action, NetworkListener<TerminalAskDataResult> listener) {
        GetTerminalAskData data = new GetTerminalAskData(appId, appSecret, terminalId, action);
        loadDataFromServer(new SocketRequest<TerminalAskDataResult>(data, listener));
    }
}
