/*
 * Guards app start with the saved unlock pattern. A pattern that matches the key stored for the
 * current user opens the home screen. Each miss shakes a countdown label, and the fifth miss signs
 * the user out through forceRelogin, which the relogin row also calls. The back key needs two
 * presses within two seconds before it asks the home screen to exit the app.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.view.gesturelock.GestureLockView;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gesture_lock_login)
public class GestureLockLoginActivity extends BaseActivity {

	@ViewById(R.id.gesture_glv)
	GestureLockView gestureLockView;
	@ViewById(R.id.try_times_tv)
	TextView tryTimesText;
	@ViewById(R.id.input_error_gesture_lock_ll)
	LinearLayout errorLayout;

	private AppConfigCache userSession;
	private UserInfoCache gestureManager;
	private int errorCount = 0;
	private long lastBackTime = 0;

	private void verifyPattern(String pattern) {
		if (pattern.equals(gestureManager.getGestureKey())) {
			gestureLockView.setResult(true);
			openActivity(MainActivity_.class);
			finish();
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			gestureLockView.setResult(false);
			// The shake moves the label 5 pixels left and back over 10 ms, repeated 5 times in
			// reverse mode.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					-5, 0, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			translateAnimation.setDuration(10);
			translateAnimation.setRepeatCount(5);
			translateAnimation.setRepeatMode(Animation.REVERSE);

			errorCount++;
			// Tries left after this miss: the third miss shows 2, and the fifth reaches 0 and
			// signs the user out.
			int count = 5 - errorCount;
			tryTimesText.setText("密码错误，还可以再试" + count + "次");
			tryTimesText.startAnimation(translateAnimation);
			if (count == 0) {
				forceRelogin();
			}
		}
	}

	/**
	 * Turning the lock off first means the next start does not ask for the pattern again. The
	 * stored sign-in is cleared here, as this screen may be the only one open, so the next start
	 * shows the login choice; the posted StringMessage("2") closes the home screen if one is open.
	 */
	private void forceRelogin() {
		gestureManager.setGestureLockEnabled(false);
		userSession.setUserId(null);
		userSession.setUserKey(null);
		finish();
		EventBus.getDefault().post(new StringMessage("2"));
	}

	@AfterViews
	void initScreen() {
		userSession = new AppConfigCache();
		gestureManager = new UserInfoCache(userSession.getUserId());
		gestureLockView
				.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
					@Override
					public void onGestureFinish(boolean bool, String codes) {
						// Empty codes from the view are ignored, so they neither count as a miss
						// nor reach verifyPattern.
						if (!codes.isEmpty()) {
							verifyPattern(codes);
						}
					}
				});
	}

	@Click(R.id.gesture_lock_relogin_ll)
	void onReLoginClick() {
		MobclickAgent.onEvent(this, "GestureLockLoginAct_reLogin");
		forceRelogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = SystemClock.elapsedRealtime();
			// lastBackTime starts at 0, and elapsed time since boot is normally past 2000 ms. So
			// the first press only shows the toast and records the time, and a second press within
			// 2000 ms leaves.
			if (now - lastBackTime > 2000) {
				ToastUtil.show(getApplicationContext(), R.string.press_to_exit);
				lastBackTime = now;
			} else {
				// Passes exitapp to the home screen, and CLEAR_TOP clears any screens above an
				// existing instance of it.
				Intent intent = new Intent(this, MainActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("exitapp", true);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
