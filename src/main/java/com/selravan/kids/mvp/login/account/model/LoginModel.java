/*
 * Contract for sending an account login request whose outcome arrives through a LoginCallback.
 */
package com.selravan.kids.mvp.login.account.model;

import com.selravan.kids.mvp.login.account.presenter.LoginCallback;

public interface LoginModel {

    void login(String account, String password,String country, LoginCallback callback);

}
