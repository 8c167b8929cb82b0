/*
 * Lets the user bind a phone account by entering a country code, phone number and password, which
 * go to a LoginPresenter2 that is given this activity as its view. Pressing done shows a loading
 * indicator and calls the presenter. The view callbacks hide the indicator and then either toast a
 * message or, on success, post an event and close. The country field is filled from
 * ChooseCountryActivity through an activity result.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.PhoneNormalizer;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.mvp.login.LoginPresenter2;
import com.selravan.kids.mvp.login.LoginView;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_phone_account)
public class BindPhoneAccountActivity extends BaseActivity implements LoginView {
	@ViewById(R.id.country_regin_tv)
	TextView countryRegionTv;
	@ViewById(R.id.title_bar_title_tv)
	TextView titleBarTitleTv;
	@ViewById(R.id.phone_number_et)
	EditText phoneNumberEt;
	@ViewById(R.id.password_et)
	EditText passwordEt;
	LoginPresenter2 presenter;
	private TerminallistResult.Terminal terminal;
	@AfterViews
	void initViews(){
		// The presenter is given this activity as its LoginView, so the getters below are how it
		// can read the form.
		presenter = new LoginPresenter2(this);
		terminal = getCurrentTerminal();
		TextView titleBar = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setText(getString(R.string.system_settings));
		titleBar.setText(R.string.bind_phone_account_dong);
	}
	
	@Override
	public void showMessageRes(int resId) {
		hideLoading();
		ToastUtil.show(this, resId);
	}

	@Override
	public void onLoginSuccess(LoginOtherResult loginRes) {//成功
		hideLoading();
		EventBus.getDefault().post(new StringMessage("1"));
		finish();
	}
	
	
	@Override
	public void showMessage(String message) {
		hideLoading();
		ToastUtil.show(this,message);
	}

	@Override
	public String getCountry() {
		String tq = countryRegionTv.getText().toString().trim();
		if(tq.equals(getString(R.string.watch_numer_country_regin))){
			tq = "";
		}else{
			if(!TextUtils.isEmpty(tq)){
				tq = tq.substring(1, tq.length());
			}
		}
		return tq;
	}

	@Override
	public String getPhone() {
		String phone = phoneNumberEt.getText().toString().trim();
		return PhoneNormalizer.normalizePhone(phone);
	}

	@Override
	public String getPassword() {
		return passwordEt.getText().toString().trim();
	}
	
	@Click(R.id.done_btn)
	void onDoneClick() {
		MobclickAgent.onEvent(this,"bindPhoneAccountAct_done");
		// Loading is shown here and hidden by whichever view callback the presenter triggers.
		showLoading();
		presenter.login();
	}
	
	@Click(R.id.title_bar_left_iv)
	void onBackClick(){
		MobclickAgent.onEvent(this,"bindPhoneAccountAct_back");
		finish();
	}
	
	@Click(R.id.country_regin_tv)
	void onCountryClick(){
		MobclickAgent.onEvent(this,"bindPhoneAccountAct_jump2chooseCountryAct");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		startActivityForResult(intent, 10000);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only request 10000 with result 10001 is handled. The name is set first but is then
    	// replaced by the code when the code has more than one character, or cleared otherwise.
    	if(requestCode == 10000 && resultCode == 10001){
    		String code = data.getStringExtra("number");
    		String countryname = data.getStringExtra("name");
    		countryRegionTv.setText(countryname);
    		if(code.length()>1){
    			countryRegionTv.setText(code);
    		}else{
    			countryRegionTv.setText("");
    		}
    	}
    }
	
}
