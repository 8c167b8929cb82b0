/*
 * Collects a phone number and a relation name and passes them to an InputCallback as (relation,
 * null, number), then hides the soft keyboard and closes. When hideTypeSelector is set, the Sure
 * button goes through submitInput, which only checks for empty text and a length of 2 to 24
 * characters. Otherwise submitCurrent chooses a path from isMobileMode: mobile numbers are
 * normalized and prefixed with the chosen country code, and home numbers are sent trimmed as
 * typed. The mobile/home switch and the contact picker are wired only when the title equals the
 * add_member string; for any other title the dialog stays in mobile mode.
 */
package com.selravan.kids.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.PhoneNormalizer;
import app.util.ToastUtil;
import com.selravan.kids.view.GbkLengthFilter;
import com.selravan.kids.xsl.R;

public class PhoneInputDialog extends Dialog {

	private EditText  numberEdit, relationEdit;
	private TextView countryCodeView;
	private Button sureButton;
	private View contactButton;
	private ImageView mobileIcon, homeIcon;
	private LinearLayout numberTypeLayout;
	private InputCallback callback;
	private InputMethodManager inputMethodManager;
	private Activity activity;
	/**
	 * When true, the number-type row and the country code view are hidden, and the simpler
	 * submitInput check is used.
	 */
	private boolean hideTypeSelector = false;
	/**
	 * Starts true and is changed only by the mode switch in initModeSwitch. submitCurrent and
	 * submitWithCountryCode read it.
	 */
	private boolean isMobileMode = true;
	private String title, relation;

	public PhoneInputDialog(Activity context, InputCallback callback, InputMethodManager inputMethodManager,
			String relation, String title) {
		super(context);
		this.callback = callback;
		this.inputMethodManager = inputMethodManager;
		this.activity = context;
		this.relation = relation;
		this.title = title;
	}

	public PhoneInputDialog(Activity context, InputCallback callback, InputMethodManager inputMethodManager,
			String relation, String title, boolean hideTypeSelector) {
		super(context);
		this.callback = callback;
		this.inputMethodManager = inputMethodManager;
		this.activity = context;
		this.relation = relation;
		this.title = title;
		this.hideTypeSelector = hideTypeSelector;
	}

	/**
	 * Both arguments arrive already trimmed from the Sure button. An empty number or relation
	 * shows the empty-input toast. Otherwise the regex requires 2 to 24 characters of any kind, so
	 * "5" is rejected and "12345" passes.
	 */
	private void submitInput(String _number, String _relation) {
		if (_number.length() == 0 || _relation.length() == 0) {
			ToastUtil.show(getContext(), R.string.input_empty);
		} else {
			if (_number.matches(".{2,24}")) {
				callback.onInputSubmitted(_relation, null, _number);
				inputMethodManager.hideSoftInputFromWindow(relationEdit.getWindowToken(), 0);
				this.dismiss();
			} else {
				ToastUtil.show(getContext(), R.string.error_phonenumber_input);
			}
		}
	}

	/**
	 * Handle the dual-mode logic
	 */
	private void submitCurrent() {
		if (isMobileMode) {
			submitMobile();
		} else {
			submitHome();
		}
	}

	/**
	 * submit mobile phone
	 */
	private void submitMobile() {
			// Compared against the placeholder string: while the view still shows that text, no
			// code has been picked and the submit is refused.
			String phoneNumerCountryRegin = countryCodeView.getText().toString();
			// The normalized value here is used only for the empty check; submitWithCountryCode
			// reads and normalizes the number again before sending.
			String phone = PhoneNormalizer.normalizePhone(numberEdit.getText().toString());
			String relation = relationEdit.getText().toString().trim();
			if ("".equals(phone)||"".equals(relation)) {
				ToastUtil.show(activity, R.string.input_empty);
			} else {
				if(phoneNumerCountryRegin.equals(activity.getString(R.string.watch_numer_country_regin))) {
					ToastUtil.show(activity, R.string.country_code_empty);
				}else {
					submitWithCountryCode();
				}
			}
	}

	/**
	 * submit home phone
	 */
	private void submitHome() {
		// Home numbers skip normalization and the country code; only trimming is applied.
		String home = numberEdit.getText().toString().trim();
		String relation = relationEdit.getText().toString().trim();
		if ("".equals(home)||"".equals(relation)) {
			ToastUtil.show(activity, R.string.input_empty);
		} else {
			callback.onInputSubmitted(relation,null, home);
			inputMethodManager.hideSoftInputFromWindow(relationEdit.getWindowToken(), 0);
			dismiss();
		}
	}

	private void submitWithCountryCode() {
		// Every plus becomes "00", so a picked "+44" turns into "0044" before the normalized
		// number is appended.
		String countryCode = (isMobileMode ? countryCodeView.getText().toString().trim().replace("+", "00") : "");
		String phone = countryCode + PhoneNormalizer.normalizePhone(numberEdit.getText().toString().trim());
		String relation = relationEdit.getText().toString().trim();
		callback.onInputSubmitted(relation,null, phone);
		inputMethodManager.hideSoftInputFromWindow(relationEdit.getWindowToken(), 0);
		dismiss();
	}

	private void initModeSwitch() {
		mobileIcon = (ImageView) findViewById(R.id.mobile_phone_iv);
		homeIcon = (ImageView) findViewById(R.id.home_phone_iv);
		mobileIcon.setImageResource(R.drawable.mode_select);
		// Switching from home to mobile shows the country code view, resets it to a fixed default
		// and clears the number, so text typed for the other mode is not carried over. A click on
		// the mode that is already active does nothing.
		findViewById(R.id.mobile_phone_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMobileMode) {
					homeIcon.setImageResource(R.drawable.mode_no_select);
					mobileIcon.setImageResource(R.drawable.mode_select);
					countryCodeView.setVisibility(View.VISIBLE);
					countryCodeView.setText("+86");
					numberEdit.setText("");
					isMobileMode = true;
				}
			}
		});
		// Switching to home hides the country code, clears the number and flips the mode, so
		// submitWithCountryCode would then use an empty prefix.
		findViewById(R.id.home_phone_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMobileMode) {
					homeIcon.setImageResource(R.drawable.mode_select);
					mobileIcon.setImageResource(R.drawable.mode_no_select);
					countryCodeView.setVisibility(View.GONE);
					numberEdit.setText("");
					isMobileMode = false;
				}
			}
		});
	}
	
	/**
	 * Centres the window at the screen width minus 30dp with a transparent background.
	 */
	public void configureWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = dm.widthPixels - DensityUtil
				.dpToPx(getContext(), 30.0F);
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	/**
	 * Call this only after the dialog has been created, because the edit fields are assigned in
	 * initViews. A null or empty relation keeps the field's current text and hint. Focus then
	 * moves to the relation field.
	 */
	public void fillInput(String relation, String phone) {
		numberEdit.setText(phone);
		if (!TextUtils.isEmpty(relation)) {
			relationEdit.setText(relation);
		}
		relationEdit.requestFocus();
	}
	
	public void initViews() {
		((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
		numberTypeLayout = (LinearLayout) findViewById(R.id.number_type_ll);
		relationEdit = (EditText) findViewById(R.id.myEdit1);
		// The hint places the constructor's relation between two string resources.
		relationEdit.setHint(new StringBuilder().append(getContext().getString(R.string.relation_with1))
				.append(relation).append(getContext().getString(R.string.relation_with2)).toString());
		relationEdit.setFilters(new InputFilter[] { new GbkLengthFilter() });
		numberEdit = (EditText) findViewById(R.id.myEdit2);
		countryCodeView = (TextView) findViewById(R.id.country_code_tv);
		countryCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked code is written straight into the country code view, which
				// submitMobile reads later.
				CountryCodeDialog dialog = new CountryCodeDialog(activity, new CountryCodeCallback() {
					@Override
					public void onCountrySelected(String countryCode) {
						countryCodeView.setText(countryCode);
					}
				});
				dialog.show();
			}
		});
		// Hiding the selector also hides the country code, matching the submitInput path, which
		// sends the number without one.
		if (hideTypeSelector) {
			numberTypeLayout.setVisibility(View.GONE);
			countryCodeView.setVisibility(View.GONE);
		} else {
			numberTypeLayout.setVisibility(View.VISIBLE);
			countryCodeView.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					inputMethodManager.hideSoftInputFromWindow(relationEdit.getWindowToken(), 0);
					dismiss();
				}
				return false;
			}
		});
		sureButton = (Button) findViewById(R.id.sureBtn);
		sureButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					String number = numberEdit.getText().toString().trim();
					String relation = relationEdit.getText().toString().trim();
					// number and relation here feed only submitInput; submitCurrent reads the
					// fields itself.
					if (!hideTypeSelector) {
						submitCurrent();
					} else {
						submitInput(number, relation);
					}
				}
				return false;
			}
		});
		contactButton = findViewById(R.id.getContactInfo_btn);
		// The title comparison decides whether contacts can be picked and the mobile/home switch
		// works. For other titles the contact button is hidden but still takes up its space.
		if (getContext().getString(R.string.add_member).equals(title)) {
			contactButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setData(ContactsContract.Contacts.CONTENT_URI);
						// The picked contact comes back to the host activity's onActivityResult
						// with request code 100, not to this dialog.
						activity.startActivityForResult(intent, 100);
					}
					return false;
				}
			});
			initModeSwitch();
		}
		else {
			contactButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView. initViews runs after it
		// because it looks up views in the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myedit2);
		configureWindow();
		initViews();
	}
	
	public interface InputCallback {
		void onInputSubmitted(String title, String id, String phone);
	}

}
