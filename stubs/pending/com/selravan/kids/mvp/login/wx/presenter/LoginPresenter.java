package com.selravan.kids.mvp.login.wx.presenter;

import android.app.Activity;

import app.util.DisplayUtils;

import com.selravan.kids.mvp.login.wx.view.WXLoginView;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/login/wx/
 * presenter/LoginPresenter.java, which the account (login) work brings into the build (it needs
 * the Umeng social stand-in). Only the members the login choice screen calls, with the real
 * class's first rule: without the WeChat app it reports the error; the sign-in itself is not
 * here. Delete this file once the real class compiles.
 */
public class LoginPresenter implements Presenter {
    Activity activity;
    WXLoginView view;

    public LoginPresenter(Activity context, WXLoginView view) {
        this.activity = context;
        this.view = view;
    }

    @Override
    public void start() {
        view.startLogin();
        if (!DisplayUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            view.loginError("请下载安装微信并注册后再次尝试");
        }
    }
}
