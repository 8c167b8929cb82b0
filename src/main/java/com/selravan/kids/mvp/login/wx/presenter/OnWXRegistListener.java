package com.selravan.kids.mvp.login.wx.presenter;

import com.selravan.kids.network.socket.response.LoginOtherResult;

/**
 * Outcomes of registering or binding; only a bind failure reports an int error, while a
 * registration failure carries nothing.
 */
public interface OnWXRegistListener {

    void registSuccess(LoginOtherResult result);

    void registError();

    void bindSuccess(LoginOtherResult result);

    void bindtError(int error);
}
