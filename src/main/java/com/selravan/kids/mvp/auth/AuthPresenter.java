/*
 * Contract for presenting a user's pending follow requests on an activity, one confirmation at a
 * time.
 */
package com.selravan.kids.mvp.auth;

import com.selravan.kids.base.BaseActivity;

public interface AuthPresenter{
	void cancel();
	void detach();
	void attachView(BaseActivity activity);
	void loadFollowData(final String userId, final String terminalName);
}
