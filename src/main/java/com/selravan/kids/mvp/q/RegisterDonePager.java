/*
 * Final page of the flow, showing the account name and new password and letting the user finish.
 * createView fixes the title to the reset-success string, and setResult must run after createView
 * because it writes into the views found there. The next button sends its own label to
 * GetMessageActivity as step 4.
 */
package com.selravan.kids.mvp.q;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selravan.kids.activities.GetMessageActivity;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;

public class RegisterDonePager extends BasePage implements View.OnClickListener{
	private Button nextStepBtn;
	private TextView usernameTv,passwordTv;
	public RegisterDonePager(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.pager_register_step4,null);
		
		nextStepBtn = (Button) view.findViewById(R.id.next_step_btn);
		nextStepBtn.setOnClickListener(this);
		
		usernameTv = (TextView) view.findViewById(R.id.register_username_tv);
		passwordTv = (TextView) view.findViewById(R.id.register_password_tv);
		
		((TextView)view.findViewById(R.id.success_title_tv)).setText(context.getString(R.string.sblw_reset_pwd_success));
		
		return view;
	}

	public void setResult(String title,String username,String password) {
		// The button background comes from the current theme's bg_complete_btn_big attribute.
		TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.bg_complete_btn_big});
		nextStepBtn.setBackgroundDrawable(typedArray.getDrawable(0));
		usernameTv.setText(context.getString(R.string.your_account)+username);
		// The label, " :", a non-breaking space and then the password, so the line cannot wrap
		// between the colon and the value.
		passwordTv.setText(context.getString(R.string.sblw_new_pwd)+" :\u00A0"+password);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			((GetMessageActivity)context).goToStep(4, nextStepBtn.getText().toString());
			break;
		default:
			break;
		}
		
	}
}
