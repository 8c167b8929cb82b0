/*
 * Shows a dialog that collects a name and a phone number, pre-filled from the constructor values,
 * and hands both to a TextConfirmListener when the confirm button is released. onCreate sets the
 * layout first, then sizes the window in setupWindow and wires the views in initViews, since both
 * look up views or the window that exist only after setContentView. The soft keyboard is forced
 * open on the name field at creation and hidden on cancel or on a successful confirm. The listener
 * is called only when the trimmed name and the normalized phone are both non-empty; otherwise a
 * toast is shown and the dialog stays open.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.PhoneNormalizer;
import app.util.ToastUtil;

import com.selravan.kids.view.GbkLengthFilter;
import com.selravan.kids.xsl.R;

/**
 * 输入移动侦护身份和电话
 */
public class RelationInputDialog extends Dialog {
	private EditText nameEdit;
	private EditText phoneEdit;
	/**
	 * Receives the name and normalized phone on confirm; it must be non-null, because the confirm
	 * handler calls it without a check.
	 */
	private TextConfirmListener listener;
	private InputMethodManager inputMethodManager;
	private String title;
	private String relation;
	/**
	 * Initial name text; it must be non-null, because initViews reads its length to place the
	 * cursor.
	 */
	private String content;
	private String phone;

	public RelationInputDialog(Context context, String title, String relation,
			TextConfirmListener listener, String content, String phone) {
		super(context);
		this.listener = listener;
		this.relation = relation;
		this.title = title;
		this.content = content;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.phone = phone;
	}

	public void setupWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Leaves a fixed 30 dp margin across the screen: if dpToPx returns 90 px, a 1080 px wide
		// screen gives a 990 px dialog.
		lp.width = screenWidth - DensityUtil.dpToPx(getContext(), 30.0F); // 设置宽度
		dialogWindow.setAttributes(lp);
		// A transparent window background lets the layout's own background show without the
		// default dialog frame color behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void initViews() {
		((TextView) findViewById(R.id.titleText)).setText(title);

		nameEdit = (EditText) findViewById(R.id.myEdit);
		nameEdit.setText(content);
		// Places the cursor after the pre-filled text so typing appends to it.
		nameEdit.setSelection(content.length());
		// The hint is two string resources with the relation text placed between them.
		nameEdit.setHint(getContext().getString(R.string.relation_with1)
				+ relation + getContext().getString(R.string.relation_with2));
		nameEdit.setFilters(new InputFilter[] { new GbkLengthFilter() });
		phoneEdit = (EditText) findViewById(R.id.myEdit_phone);
		// With a null phone, the field keeps whatever the layout defines.
		if (phone != null) {
			phoneEdit.setText(phone);
		}
		findViewById(R.id.cancelBtn).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Acts only when the finger is lifted; returning false below lets the
						// button keep its normal touch handling, such as its pressed state.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							inputMethodManager.hideSoftInputFromWindow(
									nameEdit.getWindowToken(), 0);
							RelationInputDialog.this.dismiss();
						}
						return false;
					}
				});

		findViewById(R.id.sureBtn).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							String name = nameEdit.getText().toString().trim();
							String phone = phoneEdit.getText().toString()
									.trim();
							// Normalization runs before the empty check, so the check sees the
							// normalized value rather than the raw input.
							phone = PhoneNormalizer.normalizePhone(phone);
							if ("".equals(name) || "".equals(phone)) {
								ToastUtil.show(getContext(), R.string.input_empty);
							} else {
								// The listener runs before the keyboard is hidden and the dialog
								// is dismissed, so it still sees the dialog showing.
								listener.onConfirm(name, phone);
								inputMethodManager.hideSoftInputFromWindow(
										nameEdit.getWindowToken(), 0);
								dismiss();
							}

						}
						return false;
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myedit1);
		setupWindow();
		initViews();
		// SHOW_FORCED opens the keyboard on the name field as soon as the dialog is created.
		inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
	}

}
