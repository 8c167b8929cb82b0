/*
 * Shows a centred message dialog with one, two or three buttons, and each button reports to a
 * ButtonListener before closing the dialog. The constructor stores the message, listener and
 * button count. Call setButtonTexts before the dialog is first shown: onCreate inflates the
 * layout, sizes the window, and then initViews reads the stored texts once. A separate dismiss
 * view closes the dialog without calling the listener.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

public class MultiButtonDialog extends Dialog {

	private ButtonListener listener;
	private String message;
	private int buttonCount;
	private String button1Text, button2Text, button3Text;

	public MultiButtonDialog(Context context, String message, ButtonListener listener, int btnCount) {
		super(context);
		this.listener = listener;
		this.message = message;
		buttonCount = btnCount;
	}
	
	/**
	 * Centres the window and sets its width to the screen width minus 30dp. On a 1080px-wide
	 * screen where 30dp converts to 90px, the width is 990px. The transparent ColorDrawable
	 * replaces the default window background.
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
	
	public void setButtonTexts(String btn1Text, String btn2Text, String btn3Text) {
		button1Text = btn1Text;
		button2Text = btn2Text;
		button3Text = btn3Text;
	}
	
	public void initViews() {
		((TextView) findViewById(R.id.myTerminal)).setText(message);
		// Acts only on ACTION_UP, so the dialog closes when the finger lifts. Returning false
		// leaves the event to the view's own touch handling.
		findViewById(R.id.dialog_dismiss).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return false;
			}
		});


		Button btn1 = (Button) findViewById(R.id.dialog_btn1);
		btn1.setText(button1Text);
		btn1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The listener is called before dismiss and is never null-checked, so it must
					// be non-null when a button is pressed.
					listener.onFirstButton();
					dismiss();
				}
				return false;
			}
		});

		// A count of 1 stops after the first button and 2 stops after the second. Any other value,
		// such as 0 or 5, wires all three buttons.
		if (buttonCount == 1) 
			return;

		Button btn2 = (Button) findViewById(R.id.dialog_btn2);
		// The second and third buttons are made visible here, only when the count reaches them.
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(button2Text);
		btn2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listener.onSecondButton();
					dismiss();
				}
				return false;
			}
		});


		if (buttonCount == 2) 
			return;

		Button btn3 = (Button) findViewById(R.id.dialog_btn3);
		btn3.setVisibility(View.VISIBLE);
		btn3.setText(button3Text);
		btn3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listener.onThirdButton();
					dismiss();
				}
				return false;
			}
		});
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. initViews must come after it,
		// because findViewById needs the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_multi);
		configureWindow();
		initViews();
	}

	public interface ButtonListener {
		void onFirstButton();
		void onSecondButton();
		void onThirdButton();
	}

}
