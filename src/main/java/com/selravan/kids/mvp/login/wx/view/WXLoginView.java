/*
 * Four display hooks: loginError gets text, successLogin gets a flag, and the other two take no
 * arguments.
 */
package com.selravan.kids.mvp.login.wx.view;

/**
 * What a screen shows while the WeChat login runs.
 */
public interface WXLoginView {
    void startLogin();

    /**
     * isBinding: the WeChat account is already bound to a phone account.
     */
    void successLogin(boolean isBinding);

    void loginError(String e);

    void waitLongTime();
}
