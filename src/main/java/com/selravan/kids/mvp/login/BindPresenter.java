/*
 * Binds a stored user identity to phone credentials and reports the outcome through a
 * LoginCallback.
 */
package com.selravan.kids.mvp.login;

public interface BindPresenter{

	void bindUserRelation(String userid, String userkey, String unionId,String country, String phone, String password, LoginCallback callback);
}
