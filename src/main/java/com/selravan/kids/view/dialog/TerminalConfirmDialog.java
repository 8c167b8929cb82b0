/*
 * Shows a confirm dialog with a title, a message and two buttons, each reporting back through
 * ActionListener and then dismissing. The four constructors differ only in which optional texts
 * they set. Empty button texts keep the layout's labels. When highlight text is given and the
 * title matches one of three resource strings (power off, search terminal, power reset), the title
 * view is recoloured through NameColorizer using that string pair's begin and end texts. onCreate
 * inflates the layout, sizes the window, then wires the views.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.NameColorizer;
import com.selravan.kids.xsl.R;

public class TerminalConfirmDialog extends Dialog {
	private String message;
	private String title;
	private String confirmText;
	private String cancelText;
	private String highlightText;
	private ActionListener listener;
	private Context context;
	/**
	 * When this is set, it is shown in place of the plain message.
	 */
	private SpannableStringBuilder spannedMessage;

	public TerminalConfirmDialog(Context context, String title,
			String message, ActionListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.context = context;
	}

	public TerminalConfirmDialog(Context context, String title,
			String message, String confirmText,
			ActionListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.context = context;
	}

	public TerminalConfirmDialog(Context context, String title,
			String message, String confirmText,
			String cancelText, ActionListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.context = context;
	}
	
	public TerminalConfirmDialog(Context context, String title,
			String message,String highlightText, String confirmText,
			String cancelText, ActionListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
		this.highlightText = highlightText;
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public void configureWindow() {
		Window dialogWindow = this.getWindow();
		// Outside touches are ignored, but the dialog stays cancelable, so the back key can still
		// close it without calling either listener method.
		this.setCanceledOnTouchOutside(false);

		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
		lp.width = d.widthPixels
				- DensityUtil.dpToPx(getContext(), 30f);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		TextView titleText = (TextView) findViewById(R.id.myTerminal);
		titleText.setText(title);
		TextView msgView = (TextView) findViewById(R.id.dialog_msg_tv);
		if (spannedMessage != null) {
			msgView.setText(spannedMessage);
		} else
			msgView.setText(message);
		Button sureButton = (Button) findViewById(R.id.sureBtn);
		sureButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// onPrimary runs before dismiss, so the listener sees the dialog still open.
					listener.onPrimary();
					TerminalConfirmDialog.this.dismiss();
				}
				return false;
			}

		});
		// Null or empty keeps the layout's button label.
		if (!TextUtils.isEmpty(confirmText)) {
			sureButton.setText(confirmText);
		}

		Button cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The cancel button also reports, through onSecondary, unlike a back-key
					// cancel.
					listener.onSecondary();
					TerminalConfirmDialog.this.dismiss();
				}
				return false;
			}
		});
		
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		// The coloured range starts at index 2 and covers the highlight text's length, so "Tom"
		// gives the range 2 to 5. The title is compared with the localized string, so this only
		// matches titles built from the same resource.
		if(!TextUtils.isEmpty(highlightText)&&title.equals(context.getString(R.string.power_off))){
			NameColorizer.setTextViewColoredRange(context,titleText, highlightText, 
					context.getString(R.string.t_m_off_begin),
					context.getString(R.string.t_m_off_end), 2, 2+highlightText.length());
		}
		if(!TextUtils.isEmpty(highlightText)&&title.equals(context.getString(R.string.search_terminal))){
			NameColorizer.setTextViewColoredRange(context,titleText, highlightText, 
					context.getString(R.string.t_m_track_begin),
					context.getString(R.string.t_m_track_end), 2, 2+highlightText.length());
		}
		
		if(!TextUtils.isEmpty(highlightText)&&title.equals(context.getString(R.string.manager_power_reset))){
			NameColorizer.setTextViewColoredRange(context,titleText, highlightText, 
					context.getString(R.string.t_m_reboot_begin),
					context.getString(R.string.t_m_reboot_end), 2, 2+highlightText.length());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cancelterminal);
		configureWindow();
		initViews();
	}
}
