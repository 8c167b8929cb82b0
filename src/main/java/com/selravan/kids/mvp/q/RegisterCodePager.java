/*
 * Second registration page, where the user types a verification code and can ask for a new one.
 * The next button is enabled only while the trimmed input is exactly six digits, and its click
 * hands that code to the hosting GetMessageActivity as step 2. Tapping get-code disables the
 * button and asks the activity for a code, and the button stays disabled until setCountdown
 * reaches zero. The host context must be a GetMessageActivity, since both clicks cast to it.
 */
package com.selravan.kids.mvp.q;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selravan.kids.activities.GetMessageActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;

public class RegisterCodePager extends BasePage implements View.OnClickListener{
	private EditText validCodeEt;
	private TextView usernameTv;
	private View nextStepBtn;
	private Button getCodeBtn;
	public RegisterCodePager(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.pager_register_step2,null);
		
		nextStepBtn = view.findViewById(R.id.next_step_btn);
		nextStepBtn.setOnClickListener(this);
		
		getCodeBtn = (Button) view.findViewById(R.id.get_validcode_btn);
		getCodeBtn.setOnClickListener(this);
		
		usernameTv = (TextView) view.findViewById(R.id.username_tv);
		
		validCodeEt = (EditText) view.findViewById(R.id.register_validcode_et);
		validCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				// Exactly six digits after trimming: "12345" or "12a456" disable next, while "
				// 123456 " enables it.
				if (text.matches("\\d{6}")) {
					nextStepBtn.setEnabled(true);
				}else {
					nextStepBtn.setEnabled(false);
				}
			}
		});
		
		
		
		return view;
	}
	/** 设置验证码重发倒计时*/
	public void setCountdown(int time){
		// Any positive value only relabels the button, so 59 shows "59s"; zero or less restores
		// the resend label and re-enables the button.
		if (time>0) {
			getCodeBtn.setText(time+"s");
		}else {
			getCodeBtn.setText(context.getString(R.string.valid_resend));
			getCodeBtn.setEnabled(true);
		}
		
	}
	public void setUsername(String username) {
		usernameTv.setText(username);
	}
	@Override
	public void onPageHide() {
		// Clearing the code fires the watcher, which disables next; get-code is disabled as well
		// on hide.
		validCodeEt.setText("");
		getCodeBtn.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			String validcodeString = validCodeEt.getText().toString().trim();
			((GetMessageActivity)context).goToStep(2, validcodeString);
			break;
		case R.id.get_validcode_btn:
			getCodeBtn.setEnabled(false);//防止连续点击
			((GetMessageActivity)context).requestValidCode();
			break;

		default:
			break;
		}
		
	}
}
