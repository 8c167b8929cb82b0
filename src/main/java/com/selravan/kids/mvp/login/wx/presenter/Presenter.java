package com.selravan.kids.mvp.login.wx.presenter;

/**
 * A single start hook with no arguments and no result.
 */
public interface Presenter {
    void start();
}
