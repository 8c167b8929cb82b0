/*
 * Sends an account, password and country login as a socket request and turns the reply into
 * LoginCallback calls. A result code of 0 goes to onSuccess, any other code goes to onError with
 * the server's description, and a transport failure goes to onError with a string resource id.
 */
package com.selravan.kids.mvp.login.account.model;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.login.account.presenter.LoginCallback;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LoginParams;
import com.selravan.kids.network.socket.response.LoginResult;
import com.selravan.kids.xsl.R;

public class LoginModelImpl extends BasePresenter implements LoginModel {

    @Override
    public void login(String account, String password, String country, final LoginCallback callback) {
        LoginParams params = new LoginParams(account, password,country);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LoginResult>() {

            public void handleResult(LoginResult result) {
                // Code 0 alone means success; for every other code the server text in desc is
                // passed on unchanged together with the code.
                if (result.code == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result.code, result.desc);
                }
            }

            @Override
            public void onSuccess(LoginResult result) {
                handleResult(result);
            }

            @Override
            public void onError(VolleyError error) {
                // 100000: error code for a network failure
                callback.onError(100000, R.string.network_error);

            }

        }));
    }
}
