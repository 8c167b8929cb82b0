/*
 * Contract for restyling the home screen under a root view. TerminalStateManager's binder proxy
 * picks which implementation serves each call from the terminal's IMEI flags.
 */
package com.selravan.kids.home;

import android.content.Context;
import android.view.View;

import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.terminal.CardFlipController;
import com.facebook.drawee.view.SimpleDraweeView;

public interface HomeBinder {
    void bindHomeViews(Context context, View root, boolean marker2Visible, boolean marker4Visible, boolean phoneBookRowVisible, boolean wechatRowVisible, boolean dialEnabled, UserTerminalCache terminal, SimpleDraweeView avatarView, boolean marker3Visible, CardFlipController cardFlipController);
}
