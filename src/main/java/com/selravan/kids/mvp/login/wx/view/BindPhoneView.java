/*
 * Callers read the phone, country code, password and mode from it. They report back through the
 * two boolean result methods and the showMessage overloads, which take a string resource id or
 * plain text.
 */
package com.selravan.kids.mvp.login.wx.view;

/**
 * The screen that binds a WeChat sign-in to a phone account: its input and the outcome.
 */
public interface BindPhoneView {

    void wxRegistSuccess(boolean success);

    void bindOldAccountSuccess(boolean success);

    String getCountryCode();

    String getPassword();

    String getPhoneNumber();

    /**
     * true binds an existing account, false registers a new one.
     */
    boolean getRegistType();

    void showMessage(int resId);

    void showMessage(String message);
}
