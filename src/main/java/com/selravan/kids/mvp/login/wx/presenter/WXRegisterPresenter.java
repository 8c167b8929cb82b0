/*
 * Registers a new account, or binds an existing one, for a third-party login, using the phone
 * number, country code and password read from BindPhoneView. start picks the path from the view's
 * register type, validates the input and passes it to the model with this presenter as the
 * callback listener. The model answers through registSuccess/registError or
 * bindSuccess/bindtError. Each success writes the returned id, key, products and username to
 * AppConfigCache and the full result to a per-user UserInfoCache before telling the view.
 */
package com.selravan.kids.mvp.login.wx.presenter;

import android.text.TextUtils;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.mvp.login.wx.model.WXRegistModel;
import com.selravan.kids.mvp.login.wx.model.WXRegistModelImpl;
import com.selravan.kids.mvp.login.wx.view.BindPhoneView;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.xsl.R;

public class WXRegisterPresenter implements OnWXRegistListener,Presenter{
	WXRegistModel model;
	BindPhoneView view;
	
	public WXRegisterPresenter(BindPhoneView view) {
		this.view=view;
		model=new WXRegistModelImpl();
	}

	@Override
	public void registError() {
		view.wxRegistSuccess(false);
	}

	/**
	 * New registrations always store 500 as the login type, where bindSuccess stores the
	 * parsed result type.
	 */
	@Override
	public void registSuccess(LoginOtherResult otherResult) {
		// Unlike bindSuccess, this stores no account name; the username goes only into the device
		// code.
		AppConfigCache appDefault=new AppConfigCache();
		appDefault.setUserId(otherResult.result.userid);
		appDefault.setUserKey(otherResult.result.userkey);
		appDefault.setThirdPartyLogin(true);
		appDefault.setLoginType(500);
		appDefault.setProducts(otherResult.result.products+"");
		appDefault.setDeviceCode(otherResult.result.username);
		UserInfoCache userdefault=new UserInfoCache(otherResult.result.userid);
		userdefault.setOtherLoginInfo(otherResult);
		view.wxRegistSuccess(true);
	}

	/**
	 * Both fields must be non-empty. When both are empty, the country-code message wins because it
	 * is checked first.
	 */
	public void wxRegist() {
		if( !TextUtils.isEmpty(view.getPhoneNumber())&&
				!TextUtils.isEmpty(view.getCountryCode()) ){
			model.newRegist(view.getPhoneNumber(), view.getCountryCode(), this);
		}else{
			if( TextUtils.isEmpty(view.getCountryCode())){
				view.showMessage(R.string.login_choice_country);
			}else{
				view.showMessage(R.string.input_your_number);
			}
		}
	}
	

	public void bindOldAccount() {
		if( !TextUtils.isEmpty(view.getPhoneNumber())&&
				!TextUtils.isEmpty(view.getCountryCode())&&
				!TextUtils.isEmpty(view.getPassword()) ){
			model.oldBind(view.getPhoneNumber(),view.getCountryCode(), view.getPassword(), this);
		}else{
			// Messages follow a fixed order: country code, then phone number, then password. Only
			// the first missing field is reported.
			if( TextUtils.isEmpty(view.getCountryCode())){
				view.showMessage(R.string.login_choice_country);
			}else if(TextUtils.isEmpty(view.getPhoneNumber())){
				view.showMessage(R.string.input_your_number);
			}else{
				view.showMessage(R.string.login_input_password);
			}
		}
	}

	@Override
	public void bindtError(int error) {
		view.bindOldAccountSuccess(false);
	}
	
	@Override
	public void bindSuccess(LoginOtherResult otherResult) {
		AppConfigCache appDefault=new AppConfigCache();
		appDefault.setUserId(otherResult.result.userid);
		appDefault.setUserKey(otherResult.result.userkey);
		appDefault.setAccount(otherResult.result.username);
		appDefault.setLoginType(Integer.parseInt(otherResult.result.type));
		appDefault.setThirdPartyLogin(true);
		appDefault.setProducts(otherResult.result.products+"");
		appDefault.setDeviceCode(otherResult.result.username);

		UserInfoCache userdefault=new UserInfoCache(otherResult.result.userid);
		userdefault.setOtherLoginInfo(otherResult);
		view.bindOldAccountSuccess(true);
	}
	
	@Override
	public void start() {
		// true means bind an existing account; false means register a new one.
		if(view.getRegistType()){
			bindOldAccount();
		}else{
			wxRegist();
		}
	}


	
}
