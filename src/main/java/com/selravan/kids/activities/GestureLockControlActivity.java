/*
 * Shows the pattern lock settings for the signed-in user. A switch turns the lock on or off, a row
 * to change the pattern appears while it is on, and a row to create a pattern appears when none is
 * set yet. initScreen reads both flags from UserInfoCache, and both rows open GestureLockActivity_
 * and close this screen.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.umeng.analytics.MobclickAgent;

@EActivity(R.layout.activity_gesture_control)
public class GestureLockControlActivity extends BaseActivity {

	@ViewById(R.id.alarm_checkbox_switch)
	CheckBox switchCheckBox;
	@ViewById(R.id.gesture_control_rl)
	RelativeLayout gestureControlLayout;
	@ViewById(R.id.change_gesture_ll)
	LinearLayout changeGestureLayout;
	@ViewById(R.id.create_gesture_lock_rl)
	RelativeLayout createGestureLayout;

	private UserInfoCache gestureManager;
	private boolean hasGesture, switchOn;

	private void bindSwitchListener() {
		switchCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each change is written straight to UserInfoCache, and the change row
						// stays visible only while the switch is on.
						switchCheckBox.setChecked(isChecked);
						gestureControlLayout.setSelected(isChecked);
						if (isChecked) {
							changeGestureLayout
									.setVisibility(LinearLayout.VISIBLE);
							gestureManager.setGestureLockEnabled(true);
						} else {
							changeGestureLayout.setVisibility(View.GONE);
							gestureManager.setGestureLockEnabled(false);
						}
					}
				});
	}

	@Click(R.id.change_gesture_ll)
	void onChangeClick() {
		MobclickAgent.onEvent(this, "GestureLockControlAct_change");
		openActivity(GestureLockActivity_.class);
		finish();
	}

	@Click(R.id.create_gesture_lock_rl)
	void onCreateClick() {
		MobclickAgent.onEvent(this, "GestureLockControlAct_create");
		openActivity(GestureLockActivity_.class);
		finish();
	}

	@AfterViews
	void initScreen() {
		gestureManager = new UserInfoCache(new AppConfigCache().getUserId());
		hasGesture = gestureManager.isGestureSet();
		switchOn = gestureManager.isGestureLockEnabled();
		// The listener is bound before the saved state is applied. So setChecked(true) below also
		// runs it, which shows the change row and writes the enabled flag again.
		bindSwitchListener();
		// With no pattern saved, the switch is hidden and only the create row is offered.
		if (!hasGesture) {
			switchCheckBox.setVisibility(View.GONE);
			createGestureLayout.setVisibility(View.VISIBLE);
		}
		if (switchOn) {
			switchCheckBox.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
