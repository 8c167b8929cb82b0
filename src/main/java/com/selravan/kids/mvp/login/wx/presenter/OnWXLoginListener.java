package com.selravan.kids.mvp.login.wx.presenter;

import com.selravan.kids.network.socket.response.LoginOtherResult;

/**
 * A pair of callbacks for a WeChat login; only success carries a result.
 */
public interface OnWXLoginListener {

    void loginSuccess(LoginOtherResult result);

    void loginError();
}
