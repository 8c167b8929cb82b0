/*
 * Drives a third-party login. start checks that the package com.tencent.mm is installed, runs an
 * OAuth check through OauthService, and on success hands itself to the model as the listener. The
 * model answers through loginSuccess or loginError. A successful result is written to
 * AppConfigCache and to a per-user UserInfoCache before the view is told. Every outcome reaches
 * the view through successLogin, waitLongTime or loginError.
 */
package com.selravan.kids.mvp.login.wx.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.util.DisplayUtils;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.login.wx.OauthService;
import com.selravan.kids.mvp.login.wx.model.WXLoginModelImpl;
import com.selravan.kids.mvp.login.wx.model.WxLoginModel;
import com.selravan.kids.mvp.login.wx.view.WXLoginView;
import com.selravan.kids.network.socket.response.LoginOtherResult;

import rx.functions.Action1;

public class LoginPresenter implements OnWXLoginListener,Presenter {

	private static int  LOGIN_WX=0x01;
	private static int  LOGIN_QQ=0x02;
	private static int  LOGIN_ZFB=0x03;
	Activity activity;
	WxLoginModel model;
	WXLoginView view;
	BasePresenter networkModel=new BasePresenter();
	AppConfigCache appDefault=new AppConfigCache();
	UserInfoCache userDefault;

	public LoginPresenter(Activity context,WXLoginView view) {
		this.activity = context;
		this.view=view;
		model = new WXLoginModelImpl();
	}
	
	/**
	 * A type of 0 counts as a failed login. Type 3 with an empty phone number is also reported as
	 * false, and nothing is stored. Any other type, for example 1, is persisted before the view
	 * gets true.
	 */
	private void loginWXSuccess(LoginOtherResult otherResult) {  
		if( Integer.parseInt(otherResult.result.type) != 0 ){
			if( Integer.parseInt(otherResult.result.type) == 3 ){
				if( TextUtils.isEmpty(otherResult.result.phone) ){
					view.successLogin(false);
					return ;
				}
			}

			appDefault.setUserId(otherResult.result.userid);
			appDefault.setUserKey(otherResult.result.userkey);
			appDefault.setProducts(otherResult.result.products);
	
			userDefault=new UserInfoCache(otherResult.result.userid);
			userDefault.setOtherLoginInfo(otherResult);
			
			appDefault.setAccount(otherResult.result.username);
			appDefault.setDeviceCode(otherResult.result.username);
			// The parsed result type is kept through setLoginType; WXRegisterPresenter writes the
			// same slot.
			appDefault.setLoginType(Integer.parseInt(otherResult.result.type));
	
			view.successLogin(true);
		}else{
			view.successLogin(false);
		}
	}
		

	public void attachView(WXLoginView view) {
		this.view=view;
	}

	@Override
	public void loginError() {
		view.waitLongTime();
	}

	@Override
	public void loginSuccess(LoginOtherResult otherResult) {
		loginWXSuccess(otherResult);
	}

	@Override
	public void start() {
		view.startLogin();
		if( !DisplayUtils.isPackageInstalled(activity, "com.tencent.mm")) {
			view.loginError("请下载安装微信并注册后再次尝试");
			return ;
		}

		// The Boolean from the OAuth check decides the path. true starts the model login with this
		// presenter as its callback listener. false only asks the view to wait and shows no error
		// message.
		new OauthService().doOauthVerifyWX(activity).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean b) {
				if( b ){
					model.login(activity,LoginPresenter.this);
				}else{
					view.waitLongTime();
				}
			}
		});

	}
}
