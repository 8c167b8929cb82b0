/*
 * Password page of the flow. The next button is styled from the theme and enabled only while the
 * trimmed password has at least six characters. Its click hides the soft keyboard, disables the
 * button and passes the trimmed password to GetMessageActivity as step 3. The button then stays
 * disabled until the activity calls setNextEnabled or the text changes again.
 */
package com.selravan.kids.mvp.q;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selravan.kids.activities.GetMessageActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;

public class RegisterPasswordPager extends BasePage implements View.OnClickListener{
	private EditText passwordEt;
	private View nextStepBtn;
	public RegisterPasswordPager(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.pager_register_step3,null);
		
		nextStepBtn = view.findViewById(R.id.next_step_btn);
		nextStepBtn.setOnClickListener(this);
		
		// The next button background is taken from the theme's bg_reset_pwd_btn_big attribute.
		TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.bg_reset_pwd_btn_big});
		nextStepBtn.setBackgroundDrawable(typedArray.getDrawable(0));
		
		passwordEt = (EditText) view.findViewById(R.id.register_password_et);
		
		passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String length = s.toString().trim();
				// More than five characters are needed: "abcde" keeps next disabled and "abcdef"
				// enables it, and surrounding spaces do not count.
				if (length.length()>5) {
					nextStepBtn.setEnabled(true);
				}else {
					nextStepBtn.setEnabled(false);
				}
			}
		});
		
		return view;
	}

	public void setNextEnabled(boolean enable) {
		nextStepBtn.setEnabled(enable);
	}
	
	@Override
	public void onPageHide() {
		// Clearing the field fires the watcher, which disables next.
		passwordEt.setText("");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			String passwordString = passwordEt.getText().toString().trim();
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The password field's window token picks the window whose keyboard is hidden.
		    imm.hideSoftInputFromWindow(passwordEt.getWindowToken(), 0);
			// The button is disabled before the step call so that a second tap cannot submit
			// twice.
			nextStepBtn.setEnabled(false);
			((GetMessageActivity)context).goToStep(3, passwordString);
			break;

		default:
			break;
		}
		
	}
}
