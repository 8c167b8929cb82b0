/*
 * Shows a fixed-size, non-cancelable progress dialog that later switches to a result image and
 * message. onCreate inflates the layout, sizes the window to the screen width less 30 dp, and
 * looks up the three views. showResult hides the spinner, shows the image and sets the text. It
 * uses those views, so it must be called after the dialog has been created.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

public class MonitorDialog extends Dialog {
	private View progressBar;
	private ImageView imageView;
	private TextView messageView;

	public MonitorDialog(Context context) {
		super(context);
	}

	public void configureWindow() {
		Window dialogWindow = this.getWindow();
		this.setCanceledOnTouchOutside(false);
		// Neither an outside touch nor the back key closes it; the caller has to dismiss it.
		this.setCancelable(false);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
		lp.width = d.widthPixels
				- DensityUtil.dpToPx(getContext(), 30f);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void showResult(int messageId){
		progressBar.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.VISIBLE);
		// Takes a string resource id, not literal text.
		messageView.setText(messageId);
	}
	
	public void initViews() {
		progressBar = findViewById(R.id.monitor_pb);
		imageView = (ImageView) findViewById(R.id.monitor_iv);
		messageView = (TextView) findViewById(R.id.monitor_tv);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_monitor);
		configureWindow();
		initViews();
	}

}
