/*
 * Lets the user enter the watch's phone number for one SIM or two, each with a country code picked
 * on a separate chooser screen, and returns them to the caller as result extras. initScreen fills
 * the form from the launching intent, and the SIM mode clicks switch singleSimMode and the second
 * row's visibility. The save click copies the fields into the number and code fields before a
 * validator runs. A validator then shows a toast, opens the short number dialog through
 * pickCountry, or calls finishWithResult, which reshapes the country codes and sets the result.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.PhoneNormalizer;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.ShortNumberCallback;
import com.selravan.kids.view.dialog.ShortNumberConfirmDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fill_watch_number)
public class FillWatchPhoneNumberActivity extends BaseActivity {

	@ViewById(R.id.single_sim_rl)
	RelativeLayout singleSimLayout;
	@ViewById(R.id.two_sim_rl)
	RelativeLayout doubleSimLayout;
	@ViewById(R.id.single_iv)
	ImageView singleSimImage;
	@ViewById(R.id.two_iv)
	ImageView doubleSimImage;
	@ViewById(R.id.country_regin_tv_1)
	TextView countryCodeText1;
	@ViewById(R.id.country_regin_tv_2)
	TextView countryCodeText2;
	@ViewById(R.id.phone_number_et_1)
	EditText phoneNumberEdit1;
	@ViewById(R.id.phone_number_et_2)
	EditText phoneNumberEdit2;
	@ViewById(R.id.input_number_ll_1)
	LinearLayout inputLayout1;
	@ViewById(R.id.input_number_ll_2)
	LinearLayout inputLayout2;
	@ViewById(R.id.title_bar_terminal_name_tv)
	TextView terminalNameText;

	TerminallistResult.Terminal terminal;
	String number1, number2;
	String countryCode1, countryCode2;

	/**
	 * Chooses which validator onSaveClick runs and how finishWithResult shapes the result.
	 * initScreen sets it from the type extra, and the two mode clicks set it too.
	 */
	private boolean singleSimMode = true;
	/**
	 * Result extra sent back as a string, "0" for one SIM and "1" for two. finishWithResult sets
	 * it from singleSimMode.
	 */
	String type = "0";

	 @Click({R.id.title_bar_back_ll, R.id.title_bar_back_iv })
	 void onCancelClick() {
	 finish();
	 }

	
	@Click(R.id.country_regin_rl_1)
	void onCountryOneClick() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_countryOne");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		intent.putExtra("fromphonenumber", "fromphonenumber");
		// Request code 10011 sends the chooser's reply to the first code label in
		// onActivityResult, and 10012 below sends it to the second.
		startActivityForResult(intent, 10011);
	}

	@Click(R.id.country_regin_rl_2)
	void onCountryTwoClick() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_countryTwo");
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		intent.putExtra("fromphonenumber", "fromphonenumber");
		startActivityForResult(intent, 10012);
	}

	@Click(R.id.single_sim_rl)
	void onSingleSimClick() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_single_sim");
		inputLayout2.setVisibility(View.INVISIBLE);
		doubleSimImage.setImageResource(R.drawable.mode_no_select);
		singleSimImage.setImageResource(R.drawable.mode_select);
		phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_1);

		// Puts the hidden second row back to a default code and an empty number. finishWithResult
		// blanks both anyway in single mode.
		countryCodeText2.setText("+86");
		phoneNumberEdit2.setText("");

		singleSimMode = true;
	}

	@Click(R.id.two_sim_rl)
	void onDoubleSimClick() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_double_sim");
		inputLayout2.setVisibility(View.VISIBLE);
		doubleSimImage.setImageResource(R.drawable.mode_select);
		singleSimImage.setImageResource(R.drawable.mode_no_select);
		phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_2);
		phoneNumberEdit2.setHint(R.string.fill_watch_input_sim_3);

		singleSimMode = false;
	}

	@Click(R.id.btn_save)
	void onSaveClick() {
		MobclickAgent.onEvent(this, "FillWatchPhoneNumberAct_saveNumber");
		type = "0";
		// The numbers are normalized and the codes read as shown, plus sign included. The
		// validators and finishWithResult work on these copies, not on the views.
		number1 = PhoneNormalizer.normalizePhone(phoneNumberEdit1.getText().toString().trim());
		number2 = PhoneNormalizer.normalizePhone(phoneNumberEdit2.getText().toString().trim());
		countryCode1 = countryCodeText1.getText().toString().trim();
		countryCode2 = countryCodeText2.getText().toString().trim();
		/** 点击保存事件 **/
		if (singleSimMode) {
			validateSingleSim();
		} else {
			validateDualSim();
		}
	}

	/**
	 * Shows the short number dialog for a given row: 1 or 2 for that row, and 3 for both rows or
	 * the single row. Saving in the dialog keeps the chosen codes and finishes. Cancelling opens
	 * the country chooser again for the row the type names.
	 */
	private void pickCountry(int simType) {
		new ShortNumberConfirmDialog(FillWatchPhoneNumberActivity.this, simType, new ShortNumberCallback() {

			@Override
			public void onSave() {
				finishWithResult();
			}

			@Override
			public void onCancel(int simType) {
				// && binds tighter than ||, so this branch runs for type 1 in either mode, or for
				// type 3 in single mode.
				if (singleSimMode && simType == 3 || simType == 1) {
					Intent intent = new Intent(FillWatchPhoneNumberActivity.this, ChooseCountryActivity.class);
					intent.putExtra("fromphonenumber", "fromphonenumber");
					startActivityForResult(intent, 10011);
				} else if (simType == 2) {
					Intent intent = new Intent(FillWatchPhoneNumberActivity.this, ChooseCountryActivity.class);
					intent.putExtra("fromphonenumber", "fromphonenumber");
					startActivityForResult(intent, 10012);
				}
			}
		}).show();
	}

	/**
	 * Drops the first character, the plus sign, from a code when its number is longer than 6
	 * digits, or when it is shorter but a code other than the placeholder string was chosen.
	 * Otherwise the code is sent back empty. For example, "+86" with "13800138000" gives "86",
	 * while "12345" left on the placeholder gives "".
	 */
	private void finishWithResult() {
		if (singleSimMode) {
			if ((number1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin)))
					|| number1.length() > 6) {
				countryCode1 = countryCode1.substring(1, countryCode1.length());
			} else {
				countryCode1 = "";
			}
			// In single mode the second row is never returned, whatever it held.
			countryCode2 = "";
			number2 = "";
			type = "0";
		} else {
			if (number1.length() > 6) {
				countryCode1 = countryCode1.substring(1, countryCode1.length());
			} else if (number1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
				countryCode1 = countryCode1.substring(1, countryCode1.length());
			} else {
				countryCode1 = "";
			}
			if (number2.length() > 6) {
				countryCode2 = countryCode2.substring(1, countryCode2.length());
			} else if (number2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
				countryCode2 = countryCode2.substring(1, countryCode2.length());
			} else {
				countryCode2 = "";
			}
			type = "1";
		}
		Intent intent = new Intent();
		intent.putExtra("number1", number1);
		intent.putExtra("number2", number2);
		intent.putExtra("countryCode1", countryCode1);
		intent.putExtra("type", type);
		intent.putExtra("countryCode2", countryCode2);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void validateDualSim() {
		// Checks run in order and the first match wins. First an empty number. Then a number
		// longer than 6 digits still showing the placeholder code, reported for both rows together
		// or for the row at fault. Then short numbers with a chosen code, which go to the confirm
		// dialog. Only after all of these is the result set.
		if ("".equals(number1) || "".equals(number2)) {
			ToastUtil.show(getApplicationContext(), R.string.input_empty);
		} else if (countryCode1.equals(getString(R.string.watch_numer_country_regin)) && number1.length() > 6
				&& countryCode2.equals(getString(R.string.watch_numer_country_regin)) && number2.length() > 6) {
			ToastUtil.show(getApplicationContext(), R.string.country_code_empty);
		} else if (countryCode1.equals(getString(R.string.watch_numer_country_regin)) && number1.length() > 6) {
			ToastUtil.show(getApplicationContext(), getString(R.string.pre_select_phone_number) + "1"
					+ getString(R.string.country_code_empty));
		} else if (countryCode2.equals(getString(R.string.watch_numer_country_regin)) && number2.length() > 6) {
			ToastUtil.show(getApplicationContext(), getString(R.string.pre_select_phone_number) + "2"
					+ getString(R.string.country_code_empty));
		} else if (number1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))
				&& number2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
			// Both rows are short and carry a chosen code, so one dialog of type 3 covers them.
			pickCountry(3);
		} else if (number1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
			pickCountry(1);
		} else if (number2.length() <= 6 && !countryCode2.equals(getString(R.string.watch_numer_country_regin))) {
			pickCountry(2);
		} else {
			finishWithResult();
		}
	}

	private void validateSingleSim() {
		// Same order as validateDualSim, applied to the one visible row. A long number needs a
		// code, a short number with a chosen code asks for confirmation, and a short number left
		// on the placeholder goes through with no code.
		if ("".equals(number1)) {
			ToastUtil.show(getApplicationContext(), R.string.input_empty);
		} else if (countryCode1.equals(getString(R.string.watch_numer_country_regin)) && number1.length() > 6) {
			ToastUtil.show(getApplicationContext(), R.string.country_code_empty);
		} else if (number1.length() <= 6 && !countryCode1.equals(getString(R.string.watch_numer_country_regin))) {
			pickCountry(3);
		} else {
			finishWithResult();
		}
	}

	@AfterViews
	void initScreen() {
		Intent intent = getIntent();
		terminal = intent.getParcelableExtra("terminal");
		// These locals shadow the fields of the same name, and the fields get their values only
		// when save is pressed.
		String number1 = PhoneNormalizer.normalizePhone(intent.getStringExtra("number1"));
		String number2 = PhoneNormalizer.normalizePhone(intent.getStringExtra("number2"));
		String countryCode1 = intent.getStringExtra("countryCode1");
		String countryCode2 = intent.getStringExtra("countryCode2");
		int type = intent.getIntExtra("type", 0);
		// 0为单卡，1为双卡
		if (!"".equals(countryCode1) && countryCode1 != null) {
			if (countryCode1.contains("+")) {
				countryCode1 = countryCode1.replace("+", "");
			}
			countryCodeText1.setText("+" + countryCode1);
		}
		if (!"".equals(countryCode2) && countryCode2 != null) {
			if (countryCode2.contains("+")) {
				countryCode2 = countryCode2.replace("+", "");
			}
			countryCodeText2.setText("+" + countryCode2);
		}
		if (!"".equals(number2) && number2 != null) {
			phoneNumberEdit2.setText(number2);
			phoneNumberEdit2.setSelection(number2.length());
		}
		if (!"".equals(number1) && number1 != null) {
			phoneNumberEdit1.setText(number1);
			phoneNumberEdit1.setSelection(number1.length());
		}
		// Type 0 means one SIM, and any other value shows both rows.
		if (type == 0) {
			doubleSimImage.setImageResource(R.drawable.mode_no_select);
			singleSimImage.setImageResource(R.drawable.mode_select);
			inputLayout2.setVisibility(View.INVISIBLE);
			phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_1);
			singleSimMode = true;
		} else {
			phoneNumberEdit1.setHint(R.string.fill_watch_input_sim_2);
			phoneNumberEdit2.setHint(R.string.fill_watch_input_sim_3);
			inputLayout2.setVisibility(View.VISIBLE);
			doubleSimImage.setImageResource(R.drawable.mode_select);
			singleSimImage.setImageResource(R.drawable.mode_no_select);
			singleSimMode = false;
		}
		initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid,
				terminal.userterminalid, getString(R.string.f_p_watch_phone_number));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply carrying result code 10001 updates a label. Its "number" extra is written
		// to the label that the request code names.
		if (10001 == resultCode) {
			String number = data.getStringExtra("number");
			switch (requestCode) {
			case 10011:
				countryCodeText1.setText(number);
				break;
			case 10012:
				countryCodeText2.setText(number);
				break;
			default:
				break;
			}
		}
	}
}
