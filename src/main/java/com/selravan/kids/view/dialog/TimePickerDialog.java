/*
 * The constructor inflates the layout and builds two cyclic numeric wheels, hours 0-23 and minutes
 * 0-59, preset to the given time. It also measures the screen width. onCreate later uses that
 * width to size the window. Any button click dismisses the dialog, and only a non-cancel click
 * reports the wheels' values.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.view.wheelview.NumericWheelAdapter;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.xsl.R;

/**
 * Hour and minute wheels. The listener gets the same five values as WheelDatePickerDialog's, with
 * the date parts left 0.
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Measured once in the constructor and read again in onCreate to size the window.
	 */
	private int screenWidth;
	private final OnTimeSetListener listener;
	final WheelView hourWheel;
	final WheelView minuteWheel;

	public TimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.time_picker_layout, null);
		view.findViewById(R.id.sureBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		((TextView) view.findViewById(R.id.titleText)).setText(context.getString(R.string.datetime));

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Both wheels share one font size derived from the screen width.
		int maxFont = DensityUtil.getTextSize(screenWidth);

		hourWheel = (WheelView) view.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		// Cyclic wheels wrap around, so scrolling past 23 comes back to 0 and past 59 comes back
		// to 0.
		hourWheel.setCyclic(true);
		hourWheel.setLabel(context.getString(R.string.hour));
		// The item index equals the value because the adapter starts at 0, so hour 7 selects index
		// 7.
		hourWheel.setCurrentItem(hour);
		hourWheel.setTextSize(maxFont, 3);

		minuteWheel = (WheelView) view.findViewById(R.id.minute);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setCyclic(true);
		minuteWheel.setLabel(context.getString(R.string.minute));
		minuteWheel.setCurrentItem(minute);
		minuteWheel.setTextSize(maxFont, 3);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// Any button other than cancel confirms. With a null listener the click just dismisses.
		if (v.getId() != R.id.cancelBtn && listener != null) {
			// The current indexes are passed as the hour and minute values, which holds only
			// because both adapters start at 0.
			listener.onTimeSet(0, 0, 0, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the screen width minus 30dp; at density 2 on a 720px screen that gives
		// 660px.
		lp.width = screenWidth - DensityUtil.dpToPx(getContext(), 30.0F);
		dialogWindow.setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public interface OnTimeSetListener {
		void onTimeSet(int year, int month, int day, int hour, int minute);
	}
}
