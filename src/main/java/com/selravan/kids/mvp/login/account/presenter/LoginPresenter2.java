/*
 * Connects a LoginView to a LoginModelImpl. login() starts the request with the presenter itself
 * as the callback. The callbacks forward errors to the view or, on success, copy the user's
 * details into AppConfigCache before telling the view.
 */
package com.selravan.kids.mvp.login.account.presenter;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.login.account.LoginView;
import com.selravan.kids.mvp.login.account.model.LoginModel;
import com.selravan.kids.mvp.login.account.model.LoginModelImpl;
import com.selravan.kids.network.socket.response.LoginResult;

public class LoginPresenter2 implements LoginCallback{
    LoginView view;
    LoginModel model;
    AppConfigCache userSession;

    public LoginPresenter2(LoginView view){
        this.view = view;
        this.model = new LoginModelImpl();
        this.userSession = new AppConfigCache();
    }

    @Override
    public void onError(int code, int descId) {
        view.showError(descId);
    }

    @Override
    public void onError(int code, String desc) {
        view.showError(desc);
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Every field is stored before onLoginSuccess, so the view is notified only after the
        // setters have run; note that the server's username is saved as the device code.
        userSession.setUserId(result.result.userid);
        userSession.setUserKey(result.result.userkey);
        userSession.setProducts(result.result.products);
        userSession.setAccountNickname(result.result.nickname);
        userSession.setDeviceCode(result.result.username);
        view.onLoginSuccess();
    }

    public void login(String account, String password,String country) {
        model.login(account, password,country, this);
        // The account is stored as soon as the request is sent, whether or not the login later
        // succeeds.
        userSession.setAccount(account);
    }
}
