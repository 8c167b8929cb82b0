/*
 * Shows a title and a message in a centred dialog with one button, which calls
 * ActionListener.onPrimary and then closes. configureWindow turns off closing on outside touches
 * and sizes the window to the screen width minus 30dp with a transparent background. onCreate
 * inflates the layout before initViews looks up the views.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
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

public class PromptDialog extends Dialog {

	private String message;
	private String title;
	private Button sureButton;
	private SpannableStringBuilder spannedMessage;
	private ActionListener listener;
	
	public PromptDialog(Context context, String title, String message, ActionListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.message = message;
	}
	
	public void configureWindow() {
		Window window = getWindow();
		// Outside taps leave the dialog open, so it closes through the button.
		setCanceledOnTouchOutside(false);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// If 30dp converts to 90px on a 1080px-wide screen, the dialog is 990px wide.
		params.width = dm.widthPixels - DensityUtil.
				dpToPx(getContext(), 30.0F);
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void initViews() {
		((TextView) findViewById(R.id.myTerminal)).setText(title);
		TextView messageTV = (TextView) findViewById(R.id.dialog_msg_tv);
		if (spannedMessage != null) {
			messageTV.setText(spannedMessage);
		} else {
			messageTV.setText(message);
		}
		sureButton = (Button) findViewById(R.id.sureBtn);
		findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// onPrimary runs before dismiss, and only on ACTION_UP. Returning false keeps
					// the button's own touch handling.
					listener.onPrimary();
					dismiss();
				}
				return false;
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_prompt);
		configureWindow();
		initViews();
	}
	
}
