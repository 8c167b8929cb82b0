/*
 * Logs in with a third-party identity by sending the OAuth nickname and union id read from
 * AppConfigCache, together with the fixed value 1, as a socket request, and reports the outcome to
 * OnWXLoginListener.
 */
package com.selravan.kids.mvp.login.wx.model;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.login.wx.presenter.OnWXLoginListener;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LoginOtherParams;
import com.selravan.kids.network.socket.response.LoginOtherResult;

public class WXLoginModelImpl extends BasePresenter implements  WxLoginModel {

    AppConfigCache appDefault=new AppConfigCache();
    @Override
    public void login(Activity activity, final OnWXLoginListener  listener) {
        final LoginOtherParams params = new LoginOtherParams(appDefault.getOauthNickname(),appDefault.getUnionId(),1);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onSuccess(LoginOtherResult result) {
                // Success needs both code 0 and a non-null result; any other reply and any
                // transport failure end in loginError, which carries no detail.
                if (result.code == 0&&result.result!= null) {
                    listener.loginSuccess(result);
                } else {
                    listener.loginError();
                }
            }
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                listener.loginError();
            }
        }));
    }
}
