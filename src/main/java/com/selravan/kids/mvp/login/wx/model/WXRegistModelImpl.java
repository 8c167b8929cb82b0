/*
 * Completes a third-party sign-in by attaching a phone number, either registering a new account or
 * binding an existing one with its password. Both methods send the OAuth nickname and union id
 * read from AppConfigCache, the constant "1", the code and the phone, and they report through
 * OnWXRegistListener.
 */
package com.selravan.kids.mvp.login.wx.model;

import com.android.volley.VolleyError;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.login.wx.presenter.OnWXRegistListener;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BindUserRelationParams;
import com.selravan.kids.network.socket.request.LoginOtherUpdateParams;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.xsl.R;

public class WXRegistModelImpl extends BasePresenter implements WXRegistModel {
    AppConfigCache appDefault = new AppConfigCache();

    @Override
    public void newRegist(String phone, String code, final OnWXRegistListener listener) {
        LoginOtherUpdateParams loginOtherUpdateParams = new LoginOtherUpdateParams(appDefault.getOauthNickname(), appDefault.getUnionId(), "1", code, phone);
        loadDataFromServer(new SocketRequest(loginOtherUpdateParams, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onError(VolleyError error) {
                listener.registError();
            }
            @Override
            public void onSuccess(LoginOtherResult result) {
                // newRegist reports no reason: any nonzero code and any transport failure both end
                // in registError.
                if (result.code == 0) {
                    listener.registSuccess(result);
                } else {
                    listener.registError();
                }
            }
        }));

    }

    @Override
    public void oldBind(String phone, String code, String pwd, final OnWXRegistListener listener) {
        // Same fields as newRegist plus the password, in the order the params constructor takes
        // them.
        BindUserRelationParams bindUserRelationParams = new BindUserRelationParams(appDefault.getOauthNickname(), appDefault.getUnionId(), "1", code, phone, pwd);
        loadDataFromServer(new SocketRequest(bindUserRelationParams, new NetworkListener<LoginOtherResult>() {
            @Override
            public void onError(VolleyError error) {
                listener.bindtError(R.string.app_no_connection);
            }
            @Override
            public void onSuccess(LoginOtherResult result) {
                // Here the two failures are told apart: a transport failure yields the
                // no-connection string, while every nonzero code, whatever its cause, yields the
                // wrong account or password string.
                if (result.code == 0) {
                    listener.bindSuccess(result);
                } else {
                    listener.bindtError(R.string.account_password_wrong);
                }
            }
        }));
    }
}
