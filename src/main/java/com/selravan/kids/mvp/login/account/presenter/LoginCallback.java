/*
 * Receives a login outcome; errors carry either a string resource id or server-supplied text.
 */
package com.selravan.kids.mvp.login.account.presenter;

import com.selravan.kids.network.socket.response.LoginResult;

public interface LoginCallback {

    void onError(int code,int descId);

    void onError(int code,String desc);

    void onSuccess(LoginResult result);

}
