/*
 * Callbacks a login screen implements to receive the outcome of a login.
 */
package com.selravan.kids.mvp.login.account;

public interface LoginView {

    void onLoginSuccess();

    void showError(int message);

    void showError(String message);

}
