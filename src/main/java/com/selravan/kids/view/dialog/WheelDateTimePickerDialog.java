/*
 * Shows a date-and-time picker with five cyclic wheels, seeded from a time string whose first
 * twelve characters are read as yyyyMMddHHmm. On confirm it writes the result back in two forms: a
 * 14-digit yyyyMMddHHmmss string goes to the DateTimeSelectListener, and a readable yyyy-MM-dd
 * HH:mm string is set on the target TextView. The type argument chooses the title and decides
 * whether the seconds are 00 (type 1) or 59 (any other type). Year and month change listeners
 * rebuild the day wheel's adapter for the month's length. onCreate centers the window and sets its
 * width from the width measured in the constructor.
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
import com.selravan.kids.view.wheelview.OnWheelChangedListener;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.xsl.R;

import java.util.Arrays;
import java.util.List;

public class WheelDateTimePickerDialog extends Dialog implements View.OnClickListener {

	private int screenWidth;
	private final DateTimeSelectListener listener;

	String[] thirtyOneDayMonths = { "1", "3", "5", "7", "8", "10", "12" };
	String[] thirtyDayMonths = { "4", "6", "9", "11" };
	private int month;
	private int day;
	private int year;
	private int hour;
	private int minute;
	final List<String> thirtyOneDayMonthList;
	final List<String> thirtyDayMonthList;
	/**
	 * Default bounds cover 2010 through ten years after the current year, which is read once when
	 * the class is loaded.
	 */
	private static int minYear = 2010;
	private static int maxYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 10;

	final WheelView yearWheel;
	final WheelView monthWheel;
	final WheelView dayWheel;
	final WheelView hourWheel;
	final WheelView minuteWheel;
	/**
	 * Receives the readable text on confirm; it must be non-null, because onClick writes to it
	 * without a check.
	 */
	private TextView targetView;
	/**
	 * 1 selects the start-time title and the :00 seconds suffix, 2 selects end time and 3 turn-on
	 * time; any other value selects the reminder title. All values other than 1 get :59 seconds.
	 */
	private int dialogType;
	/**
	 * Lower year bound kept so onClick can turn the year index back into a year.
	 */
	private final int startYear;

	public WheelDateTimePickerDialog(Context context, int minYear, int maxYear,
			DateTimeSelectListener listener, String time, int type,
			TextView target) {
		super(context);
		this.listener = listener;
		this.targetView = target;
		this.dialogType = type;
		this.startYear = minYear;
		this.thirtyOneDayMonthList = Arrays.asList(thirtyOneDayMonths);
		this.thirtyDayMonthList = Arrays.asList(thirtyDayMonths);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout2, null);
		view.findViewById(R.id.sureBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		TextView titleText = (TextView) view.findViewById(R.id.titleText);
		if (type == 1) {
			titleText.setText(getContext().getString(R.string.start_time));
		} else if (type == 2) {
			titleText.setText(getContext().getString(R.string.end_time));
		} else if (type == 3) {
			titleText.setText(getContext().getString(R.string.turn_on_time));
		} else {
			titleText.setText(context
					.getString(R.string.remind_edit_time_title));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		int maxFont = DensityUtil.getTextSize(screenWidth);

		// The string must hold at least twelve digits: a shorter string makes substring throw, and
		// a non-digit makes parseInt throw. These locals shadow the fields of the same names.
		int year = Integer.parseInt(time.substring(0, 4));
		int month = Integer.parseInt(time.substring(4, 6));
		int day = Integer.parseInt(time.substring(6, 8));
		int hour = Integer.parseInt(time.substring(8, 10));
		int minute = Integer.parseInt(time.substring(10, 12));

		yearWheel = (WheelView) view.findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		yearWheel.setCyclic(true);
		yearWheel.setLabel(getContext().getString(R.string.year));
		// The year must lie within the bounds; with a lower bound of 2010, year 2015 becomes index
		// 5.
		yearWheel.setCurrentItem(year - minYear);

		monthWheel = (WheelView) view.findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setLabel(getContext().getString(R.string.month));
		// The parsed month is one-based, so it is shifted down to the wheel index.
		monthWheel.setCurrentItem(month - 1);

		dayWheel = (WheelView) view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		// The parsed month is compared as-is, because the month lists hold one-based month
		// numbers.
		if (thirtyOneDayMonthList.contains(String.valueOf(month))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (thirtyDayMonthList.contains(String.valueOf(month))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
		} else {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel(getContext().getString(R.string.day));
		// Set after the adapter is chosen, so that the index falls within the range of the chosen
		// month.
		dayWheel.setCurrentItem(day - 1);

		hourWheel = (WheelView) view.findViewById(R.id.hour);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		hourWheel.setCyclic(true);
		hourWheel.setLabel(getContext().getString(R.string.hour));
		// The hour and minute adapters start at 0, so each value is its own index.
		hourWheel.setCurrentItem(hour);

		minuteWheel = (WheelView) view.findViewById(R.id.minute);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setCyclic(true);
		minuteWheel.setLabel(getContext().getString(R.string.minute));
		minuteWheel.setCurrentItem(minute);

		dayWheel.setTextSize(maxFont, 3);
		monthWheel.setTextSize(maxFont, 3);
		yearWheel.setTextSize(maxFont, 3);
		hourWheel.setTextSize(maxFont, 3);
		minuteWheel.setTextSize(maxFont, 3);

		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// minYear is the captured constructor parameter, so the index maps back through
				// the same bounds as the adapter.
				int y = minYear + newValue;
				if (thirtyOneDayMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (thirtyDayMonthList.contains(String
						.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the index to a calendar month; February falls through to the leap-year
				// check on the year wheel's current value.
				int m = newValue + 1;
				if (thirtyOneDayMonthList.contains(String.valueOf(m))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (thirtyDayMonthList.contains(String.valueOf(m))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else if ((yearWheel.getCurrentItem() + minYear) % 4 == 0
						&& (yearWheel.getCurrentItem() + minYear) % 100 != 0
						|| (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);

		setContentView(view);
	}

	public WheelDateTimePickerDialog(Context context,
			DateTimeSelectListener listener, String time, int type,
			TextView target) {
		this(context, minYear, maxYear, listener, time, type, target);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancelBtn) {
			this.dismiss();
		} else {
			// Converts the indices back: the month and day add 1, while the hour and minute are
			// used directly.
			year = yearWheel.getCurrentItem() + startYear;
			month = monthWheel.getCurrentItem() + 1;
			day = dayWheel.getCurrentItem() + 1;
			hour = hourWheel.getCurrentItem();
			minute = minuteWheel.getCurrentItem();

			// sbTime builds the compact string for the listener and sbText builds the display
			// string; each part is zero-padded to two digits, so month 3 and minute 9 appear as 03
			// and 09 in both.
			StringBuilder sbTime = new StringBuilder();
			StringBuilder sbText = new StringBuilder();
			sbTime.append(year);
			sbText.append(year).append("-");
			if (month < 10) {
				sbTime.append(0);
				sbText.append(0);
			}
			sbTime.append(month);
			sbText.append(month).append("-");
			if (day < 10) {
				sbTime.append(0);
				sbText.append(0);
			}
			sbTime.append(day);
			sbText.append(day).append(" ");
			if (hour < 10) {
				sbTime.append(0);
				sbText.append(0);
			}
			sbTime.append(hour);
			sbText.append(hour).append(":");
			if (minute < 10) {
				sbTime.append(0);
				sbText.append(0);
			}
			sbTime.append(minute);
			sbText.append(minute);
			// Adds seconds so the compact form is 14 digits: 00 for type 1, otherwise 59.
			if (dialogType == 1) {
				sbTime.append("00");
			} else {
				sbTime.append("59");
			}
			// The listener is optional, but the target view is not: it is always updated before
			// the dialog is dismissed.
			if (listener != null) {
				listener.onDateTimeSelected(sbTime.toString());
			}
			this.targetView.setText(sbText.toString());
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window width is the screen width less a 30 dp margin, the same as in the other
		// dialogs.
		lp.width = screenWidth - DensityUtil.dpToPx(getContext(), 30.0F); // 设置宽度
		dialogWindow.setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Receives only the compact yyyyMMddHHmmss string, while the readable form goes to the target
	 * view.
	 */
	public interface DateTimeSelectListener {
		public void onDateTimeSelected(String time);
	}
}
