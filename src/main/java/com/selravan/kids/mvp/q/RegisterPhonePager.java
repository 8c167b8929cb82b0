/*
 * First page of the flow, where the user enters a username, picks a country number and completes a
 * slider before moving on. A username of 2 to 24 characters enables the slider, and any edit
 * undoes a finished slide, so the slide must be redone after each change. Finishing the slide
 * enables next only if the username is valid and the agreement box is checked, even though the
 * agreement row is made invisible. The next click joins username and number as "username:number"
 * for GetMessageActivity step 1. Picking a country opens ChooseCountryActivity for a result, and
 * setCountry then fills in the chosen values.
 */
package com.selravan.kids.mvp.q;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;

import com.selravan.kids.activities.AgreementActivity;
import com.selravan.kids.activities.ChooseCountryActivity;
import com.selravan.kids.activities.GetMessageActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.view.SlidingView;
import com.selravan.kids.xsl.R;

public class RegisterPhonePager extends BasePage implements View.OnClickListener{
	private TextView countryTv;
	private TextView countryNameTv;
	private TextView countryNumberTv;
	private EditText usernameEt;
	private CheckBox agreementCheckBox;
	private View nextStepBtn;
	private boolean usernameValid;
	private SlidingView slidingView;
	public RegisterPhonePager(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.pager_register_step1,null);
		//下一步
		nextStepBtn = view.findViewById(R.id.next_step_btn);
		nextStepBtn.setOnClickListener(this);
		//用户协议
		view.findViewById(R.id.agreement_tv).setOnClickListener(this);
		//选择国家
		countryTv = (TextView) view.findViewById(R.id.select_counry);
		view.findViewById(R.id.choose_country_rl).setOnClickListener(this);
		countryNameTv = (TextView) view.findViewById(R.id.choosed_contry_name_tv);
		countryNumberTv = (TextView) view.findViewById(R.id.choosed_contry_number_et);
		//用户名
		usernameEt = (EditText) view.findViewById(R.id.register_username_et);
		usernameEt.requestFocus();
		usernameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				// Two to 24 characters of any kind except line breaks, counted after trimming.
				if (text.matches(".{2,24}")) {
					usernameValid = true;
					
					// A slide finished for the earlier text is undone, so it must be repeated for
					// the new text.
					if(slidingView.isSlideFinished()){
						slidingView.resetSlider();
					}
					slidingView.setSlideViewEnable(true);
				}else {
					usernameValid = false;
					if(slidingView.isSlideFinished()){
						slidingView.resetSlider();
					}
					slidingView.setSlideViewEnable(false);
				}
			}
		});
		agreementCheckBox = (CheckBox) view.findViewById(R.id.agreement_cb);
		// The row is hidden, not removed, so its space stays in the layout and the checkbox still
		// gates next in onSlideComplete.
		view.findViewById(R.id.agreement_ll).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.description_tv).setVisibility(View.INVISIBLE);
		
		slidingView = (SlidingView) view.findViewById(R.id.sliding_view);
		slidingView.setOnScrollEndListener(new SlidingView.ScrollEndListener() {
			
			@Override
			public void onSlideComplete() {
				// A valid username with an unchecked box leaves next as it was, while an invalid
				// username disables it.
				if (usernameValid) {
					if(agreementCheckBox.isChecked()){
						nextStepBtn.setEnabled(true);
					}
				}else {
					nextStepBtn.setEnabled(false);
				}
				
			}
			
			@Override
			public void onSlideReset() {
				nextStepBtn.setEnabled(false);
			}
		});
		return view;
	}
	public void setUsername(String username) {
		this.usernameEt.setText(username);
		// Moves the cursor to the end of the name. Setting the text also runs the username
		// watcher, and username must be non-null.
		usernameEt.setSelection(username.length());
	}
	public void setCountry(String phone,String country){
		// An empty phone value is replaced by the default-region string.
		if(TextUtils.isEmpty(phone)){
			phone= context.getString(R.string.regist_main_land);
		}
		countryTv.setText(phone);
		// A number of one character or less counts as none and is cleared, which later blocks the
		// next click.
		if(country.length()>1){
			countryNumberTv.setText(country);
			if(usernameValid){
				// With a valid name, the slider is reset and re-enabled so that the user slides
				// again for the new country.
				slidingView.resetSlider();
				slidingView.setSlideViewEnable(true);
			}
		}else{
			countryNumberTv.setText("");
		}
		usernameEt.requestFocus();
	}
	public void setNextEnabled(boolean enable) {
		nextStepBtn.setEnabled(enable);
	}

	@Override
	public void onPageHide() {
		usernameEt.setText("");
	}
	public void resetSlider() {
		slidingView.resetSlider();
		slidingView.setSlideViewEnable(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			String username = usernameEt.getText().toString().trim();
			String phone=countryNumberTv.getText().toString().trim();
			// If no country number is chosen, the slide is reset and locked, next is disabled and
			// a toast asks for a country.
			if("".equals(phone)){
				slidingView.resetSlider();
				slidingView.setSlideViewEnable(false);
				nextStepBtn.setEnabled(false);
				ToastUtil.show(context, context.getString(R.string.select_contury));
				return;
			}
			// Drops the first character of the number, so "+86" becomes "86" and username "alice"
			// gives step data "alice:86".
			phone=phone.substring(1, phone.length());
			// The button is disabled before the step call to block a double submission.
			nextStepBtn.setEnabled(false);
			((GetMessageActivity)context).goToStep(1, username+":"+phone);
			break;
		case R.id.agreement_tv:
			context.startActivity(new Intent(context, AgreementActivity.class));
			break;
		case R.id.choose_country_rl:
			((GetMessageActivity)context).startActivityForResult(new Intent(context,ChooseCountryActivity.class), 10000);
			break;
		default:
			break;
		}
	}
}
