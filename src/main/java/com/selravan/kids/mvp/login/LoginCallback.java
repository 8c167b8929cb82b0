/*
 * Outcomes of a bind attempt: a string-resource error, a server message, or the login result.
 */
package com.selravan.kids.mvp.login;

import com.selravan.kids.network.socket.response.LoginOtherResult;

public interface LoginCallback {
	void onErrorRes(int msgId);
	void onError(String msg);
	void onLoginSuccess(LoginOtherResult otherResult);
}
