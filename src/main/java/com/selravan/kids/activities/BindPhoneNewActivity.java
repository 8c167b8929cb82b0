/*
 * Binds a phone number in one of two modes: registering a new user or binding an existing account,
 * chosen by two tabs that reshape the form. Done calls a WXRegisterPresenter that holds this
 * activity as its BindPhoneView. Its success callbacks start InitContextIntentService with a
 * result receiver, and handleLoginResult then opens MainActivity_ on code 200. The country code
 * field is filled from ChooseCountryActivity through an activity result.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.login.wx.presenter.Presenter;
import com.selravan.kids.mvp.login.wx.presenter.WXRegisterPresenter;
import com.selravan.kids.mvp.login.wx.view.BindPhoneView;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import app.util.PhoneNormalizer;

import com.umeng.analytics.MobclickAgent;

@EActivity(R.layout.activity_bind_phone_new)
public class BindPhoneNewActivity extends BaseActivity implements BindPhoneView {
	@ViewById(R.id.new_user_btn)
	TextView newUserBtn;
	@ViewById(R.id.bind_old_use_btn)
	TextView bindOldUseBtn;
	@ViewById(R.id.phone_number_et)
	EditText phoneNumberEt;
	@ViewById(R.id.password_et)
	EditText passwordEt;
	@ViewById(R.id.bind_phone_notice_tv)
	TextView bindPhoneNoticeTv;
	@ViewById(R.id.country_regin_tv)
	TextView countryRegionTv;
	@ViewById(R.id.title_bar_title_tv)
	TextView titleBarTitleTv;
	@ViewById(R.id.fill_phone_ll)
	LinearLayout fillPhoneLl;
	@ViewById(R.id.done_btn)
	Button doneBtn;
	
	/**
	 * False in new-user mode and true after the bind-old tab is chosen; getRegistType returns it.
	 */
	private boolean bindOldUser = false;
	private BasePresenter progressHelper;
	Presenter presenter;

	/**
	 * True hides the password field and sets the new-user hint, notice and button texts. False
	 * shows the password field with the existing-account texts. The two tabs' selected states
	 * always stay opposite.
	 */
	private void switchMode(boolean newMode) {
		newUserBtn.setSelected(newMode);
		bindOldUseBtn.setSelected(!newMode);
		fillPhoneLl.setSelected(!newMode);
		if (newMode) {
			passwordEt.setVisibility(View.GONE);
			phoneNumberEt.setHint(R.string.bind_phone_new_hit);
			bindPhoneNoticeTv.setText(R.string.bind_phone_notice_3);
			doneBtn.setText(R.string.new_bind_done_btn_text);
		} else {
			passwordEt.setVisibility(View.VISIBLE);
			phoneNumberEt.setHint(R.string.new_bind_phone_old_hit);
			bindPhoneNoticeTv.setText(R.string.bind_phone_notice_2);
			doneBtn.setText(R.string.new_bind_bind_btn_text);
		}
	}

	@AfterViews
	void initViews() {
		progressHelper = new BasePresenter();
		presenter = new WXRegisterPresenter(this);
		TextView titleBar = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setText(getString(R.string.system_settings));
		titleBar.setText(R.string.bind_phone_title);

		// Starts in new-user mode, which matches the initial false of bindOldUser.
		switchMode(true);
	}

	@Override
	protected void handleLoginResult(int result, Bundle data) {
		hideLoading();
		Logger.getFirstInstance().log("login=============" + result);
		if (result == 200) {

			goToMainActivity();
		} else {

			ToastUtil.show(getApplicationContext(), R.string.account_password_wrong);

		}
	}

	@Click(R.id.title_bar_left_iv)
	void onBackClick() {
		MobclickAgent.onEvent(this, "bindPhoneAct_back");
		finish();
	};

	/**
	 * The ServiceResultReceiver wraps this activity and a Handler on the calling thread's looper.
	 * It travels in the "RECEIVER" extra, so the service has a way to report back. Loading stays
	 * shown until a callback such as handleLoginResult hides it.
	 */
	private void startContextService() {
		showLoading();
		Intent intent = new Intent(this, InitContextIntentService.class);
		ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(), this);

		intent.putExtra("RECEIVER", receiver);
		this.startService(intent);
	}

	/**
	 * Stores the screen width and height in AppConfigCache before opening MainActivity_. It then
	 * finishes, so back does not return here.
	 */
	private void goToMainActivity() {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		int screenHeight = DisplayUtils.getScreenHeight(this);

		AppConfigCache appcf = new AppConfigCache();
		appcf.setScreenWidth(screenWidth);
		appcf.setScreenHeight(screenHeight);
		openActivity(MainActivity_.class);
		finish();
	}

	@Override
	public void wxRegistSuccess(boolean success) {
		hideLoading();
		if (success) {
			startContextService();
		} else {
			ToastUtil.show(this, "注册失败，请稍后再试");
		}

	}

	@Override
	public void bindOldAccountSuccess(boolean success) {
		hideLoading();
		if (success) {
			startContextService();
		} else {
			ToastUtil.show(this, R.string.account_password_wrong);
		}

	}

	@Click(R.id.bind_old_use_btn)
	void onBindOldClick() {
		MobclickAgent.onEvent(this, "bindPhoneAct_bind_old_user");
		this.bindOldUser = true;
		switchMode(false);
	}

	@Click(R.id.new_user_btn)
	void onBindNewClick() {
		MobclickAgent.onEvent(this, "bindPhoneAct_bind_new_user");
		this.bindOldUser = false;
		switchMode(true);
	}

	@Click(R.id.done_btn)
	void onDoneClick() {
		MobclickAgent.onEvent(this, "bindPhoneAct_done");
		showLoading();
		// The presenter holds this view, whose getters below expose the chosen mode and the form
		// input.
		presenter.start();
	}

	@Click(R.id.country_regin_tv)
	void onCountryClick() {
		MobclickAgent.onEvent(this, "bindPhoneAct_jump2chooseCountryAct");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		startActivityForResult(intent, 10000);
	}

	@Override
	public String getCountryCode() {
		String tq = countryRegionTv.getText().toString().trim();
		if (tq.equals(getString(R.string.watch_numer_country_regin))) {
			tq = "";
		} else {
			if (!TextUtils.isEmpty(tq)) {
				tq = tq.substring(1, tq.length());
			}
		}
		return tq;
	}

	@Override
	public String getPassword() {
		String pwd = passwordEt.getText().toString().trim();

		return pwd;
	}

	@Override
	public String getPhoneNumber() {
		String phone = phoneNumberEt.getText().toString().trim();
		return PhoneNormalizer.normalizePhone(phone);
	}

	@Override
	public boolean getRegistType() {

		return bindOldUser;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 10000 with result 10001. A code of one character or less clears the
		// field; otherwise the code replaces the country name just set.
		if (requestCode == 10000 && resultCode == 10001) {
			String code = data.getStringExtra("number");
			String countryname = data.getStringExtra("name");
			countryRegionTv.setText(countryname);
			if (code.length() > 1) {
				countryRegionTv.setText(code);
			} else {
				countryRegionTv.setText("");
			}
		}

	}

	@Override
	public void showMessage(int resId) {
		hideLoading();
		ToastUtil.show(this, resId);

	}

	@Override
	public void showMessage(String message) {

	}

}
