/*
 * Screen side of login: it supplies the entered phone, country and password, and shows messages or
 * the successful result.
 */
package com.selravan.kids.mvp.login;

import com.selravan.kids.network.socket.response.LoginOtherResult;

public interface LoginView {
	void showMessageRes(int msgId);
	void showMessage(String msg);
	void onLoginSuccess(LoginOtherResult result);
	String getPhone();
	String getCountry();
	String getPassword();
}
