/*
 * Checks the phone, country and password from a LoginView, then binds them to the stored user
 * through BindPresenterImpl, acting as its own callback. On success it copies the returned
 * identity into AppConfigCache, stores the full result in a UserInfoCache for that user id, and
 * then tells the view. Errors go straight to the view's message methods.
 */
package com.selravan.kids.mvp.login;

import android.text.TextUtils;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.xsl.R;

public class LoginPresenter2 implements LoginCallback{

	LoginView view;
	AppConfigCache userInfo;
	BindPresenter bindPresenter;
	
	public LoginPresenter2(LoginView view){
		this.view = view;
		userInfo = new AppConfigCache();
		bindPresenter = new BindPresenterImpl();
	}
	
	public void login(){
		if(TextUtils.isEmpty(view.getPhone()) || TextUtils.isEmpty(view.getCountry()) || TextUtils.isEmpty(view.getPassword())){
			// Country is checked first, then phone, then password, so only the first missing field
			// is reported.
			if(TextUtils.isEmpty(view.getCountry())) view.showMessageRes(R.string.login_choice_country);
			else if(TextUtils.isEmpty(view.getPhone())) view.showMessageRes(R.string.input_your_number);
			else view.showMessageRes(R.string.login_input_password);
			return;
		}
		// Arguments go by position: the stored user id, user key and union id fill userid,
		// userkey and type.
		bindPresenter.bindUserRelation(userInfo.getUserId(), userInfo.getUserKey(), userInfo.getUnionId(), view.getCountry(), view.getPhone(), view.getPassword(),this);
	}
	
	@Override
	public void onErrorRes(int msgId) {
		view.showMessageRes(msgId);
	}

	@Override
	public void onLoginSuccess(LoginOtherResult otherResult) {
		// parseInt throws on a non-numeric type before anything is stored. result.username is
		// saved as both account and device code.
		userInfo.setLoginType(Integer.parseInt(otherResult.result.type));
		userInfo.setAccount(otherResult.result.username);
		userInfo.setUserId(otherResult.result.userid);
		userInfo.setUserKey(otherResult.result.userkey);
		userInfo.setProducts(otherResult.result.products);
		userInfo.setDeviceCode(otherResult.result.username);
		// Marks the session as a third-party login.
		userInfo.setThirdPartyLogin(true);
		new UserInfoCache(otherResult.result.userid).setOtherLoginInfo(otherResult);
		view.onLoginSuccess(otherResult);
	}

	@Override
	public void onError(String msg) {
		view.showMessage(msg);
	}
	
}
