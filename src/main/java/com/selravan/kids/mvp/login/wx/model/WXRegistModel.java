package com.selravan.kids.mvp.login.wx.model;

import com.selravan.kids.mvp.login.wx.presenter.OnWXRegistListener;

/**
 * The two ways to finish a WeChat sign-in with a phone. Neither returns anything; each reports
 * through the given OnWXRegistListener.
 */
public interface WXRegistModel {

    /**
     * A new account for the WeChat identity, with this phone and country code.
     */
    void newRegist(String phone, String code, OnWXRegistListener listener);

    /**
     * Binds the WeChat identity to the existing account of this phone and password.
     */
    void oldBind(String phone, String code, String pwd, OnWXRegistListener listener);
}
