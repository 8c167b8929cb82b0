/*
 * Walks the user through setting an unlock pattern in two draws. The first draw is held in memory,
 * and the second must match it. Only then is the pattern saved as the key for the signed-in user
 * id, the lock switched on and marked as set, and the lock settings screen opened. The view's
 * finish callback passes each nonempty pattern to handlePattern, and attemptCount tells the first
 * draw apart from the confirmations.
 */
package com.selravan.kids.activities;

import android.widget.TextView;

import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.view.gesturelock.GestureLockView;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gesturelock)
public class CreateGestureLockActivity extends BaseActivity {
	@ViewById(R.id.gesture_glv)
	GestureLockView gestureLockView;
	@ViewById(R.id.message_tv)
	TextView messageText;

	/**
	 * Stores the drawn pattern for the current user id, from AppConfigCache.
	 */
	private UserInfoCache gestureManager;
	private String firstPattern;
	private int attemptCount = 0;

	private void handlePattern(String pattern) {
		if (attemptCount == 0) {
			firstPattern = pattern;
			gestureLockView.setResult(true);
			messageText.setText("确认解锁图案");
		} else {
			// A mismatch leaves firstPattern in place and attemptCount above zero, so every later
			// draw is compared with that same first pattern rather than starting over.
			if (firstPattern.equals(pattern)) {
				gestureLockView.setResult(true);
				gestureManager.setGestureKey(pattern);
				gestureManager.setGestureLockEnabled(true);
				gestureManager.markGestureSet();
				ToastUtil.show(this, "绘制图形锁成功");
				openActivity(GestureLockControlActivity_.class);
				finish();
			} else {
				gestureLockView.setResult(false);
				ToastUtil.show(this, "与上一次绘制图案不一样");
			}
		}
		attemptCount++;
	}

	private void initGestureListener() {
		gestureLockView
				.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
					@Override
					public void onGestureFinish(boolean bool, String codes) {
						if (!codes.isEmpty()) {
							handlePattern(codes);
						}
					}
				});
	}

	@AfterViews
	void initScreen() {
		gestureManager = new UserInfoCache(new AppConfigCache().getUserId());
		initGestureListener();
		messageText.setText("绘制解锁图案");
	}
}
