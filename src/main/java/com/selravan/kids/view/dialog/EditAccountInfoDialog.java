/*
 * Shows a dialog for editing an account's phone number together with its country code, and hands
 * both back through AccountInfoListener. The country code is held as digits with a leading "00" or
 * none, shown with a leading "+", and turned back into "00" form on confirm. onCreate loads the
 * layout, sizes the window and then wires the views, so findViewById only works after
 * setContentView. Tapping the code label opens CountryCodeDialog, whose choice replaces the label
 * text. Confirm reads the label and the edit box at that moment and passes both on.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

public class EditAccountInfoDialog extends Dialog {
	private Context context;
	/**
	 * Chooses the title text; only 1 is handled, and any other value keeps the layout's default
	 * title.
	 */
	private int type;
	private AccountInfoListener listener;
	private TextView countryCodeView;
	private TextView titleView;
	private EditText phoneEdit;
	private String phone;
	private String countryCode;

	public EditAccountInfoDialog(Context context, int type, String countryCode,
			String phone, AccountInfoListener listener) {
		super(context);
		this.context = context;
		this.type = type;
		this.listener = listener;
		this.phone = phone;
		this.countryCode = countryCode;
	}

	public void configureWindow() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
		// The dialog spans the screen width less a 30 dp margin.
		lp.width = d.widthPixels
				- DensityUtil.dpToPx(getContext(), 30f);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		switch (type) {
		case 1:
			titleView.setText(R.string.eidt_account_phone);
			break;
		}
		phoneEdit = (EditText) findViewById(R.id.myEdit2);
		if (phone != null) {
			phoneEdit.setText(phone);
			// Selects the whole existing number so that typing replaces it.
			phoneEdit.setSelection(0, phone.length());
		}
		countryCodeView = (TextView) findViewById(R.id.country_code_tv);
		if (!TextUtils.isEmpty(countryCode)) {
			// Every "00" becomes "+", so "0086" shows as "+86"; a code without "00" gets a prefix,
			// so "86" also shows as "+86". An empty or null code leaves the layout's default
			// label.
			if (countryCode.contains("00")) {
				countryCode = countryCode.replace("00", "+");
			}else {
				countryCode = "+" + countryCode;
			}
			
			countryCodeView.setText(countryCode);
		}
		countryCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountryCodeDialog dialog = new CountryCodeDialog(context,
						new CountryCodeCallback() {

							@Override
							public void onCountrySelected(String code) {
								countryCodeView.setText(code);
							}
						});
				dialog.show();

			}
		});

		findViewById(R.id.sureBtn).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							String phoneStr = phoneEdit.getText().toString()
									.trim();
							String codeStr = countryCodeView.getText()
									.toString().trim();
							// Reverses the display form, so "+86" is passed back as "0086".
							codeStr = codeStr.replace("+", "00");
							listener.onConfirm(codeStr, phoneStr);
							EditAccountInfoDialog.this.dismiss();
						}

						// Returning false leaves the touch unconsumed, so the view's normal
						// handling still runs after the callback.
						return false;
					}
				});

		findViewById(R.id.cancelBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditAccountInfoDialog.this
								.dismiss();
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_account_info);
		configureWindow();
		initViews();
	}

}
