package com.selravan.kids.mvp.login.wx.model;

import android.app.Activity;

import com.selravan.kids.mvp.login.wx.presenter.OnWXLoginListener;

/**
 * Starts a WeChat login from activity; the outcome arrives through listener.
 */
public interface WxLoginModel {

    void login(Activity activity, OnWXLoginListener listener);
}
