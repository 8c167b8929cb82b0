/*
 * Builds a birthday picker from three cyclic wheels for year, month and day, all set up in the
 * constructor from an inflated layout, and reports the chosen date through DateSelectListener when
 * any clicked view other than cancel is pressed. Wheel positions are indices: the year index is
 * the year minus the lower bound, the month index is zero-based, and the day index is the day
 * minus one. Change listeners on the year and month wheels replace the day wheel's adapter so that
 * it offers 28, 29, 30 or 31 days for the selected month and year. onCreate only centers the
 * window and sets its width from the screen width measured in the constructor.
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
import app.util.NameColorizer;

import com.selravan.kids.view.wheelview.NumericWheelAdapter;
import com.selravan.kids.view.wheelview.OnWheelChangedListener;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.xsl.R;

import java.util.Arrays;
import java.util.List;

public class WheelDatePickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Measured in the constructor and read later in onCreate to set the window width.
	 */
	private int screenWidth;
    private final DateSelectListener listener;

    /**
     * Month numbers are kept as strings because the day-count checks compare String.valueOf of a
     * month number against these lists.
     */
    String[] thirtyOneDayMonths = { "1", "3", "5", "7", "8", "10", "12" };
    String[] thirtyDayMonths = { "4", "6", "9", "11" };
    private int month;
    private int day;
    private int year;
    private int hour;
    /**
     * Nothing in this class assigns hour or minute, so the listener receives both as 0.
     */
    private int minute;
    final List<String> thirtyOneDayMonthList;
    final List<String> thirtyDayMonthList;
	/**
	 * Default year bounds for the shorter constructor; maxYear is read from the calendar once,
	 * when the class is loaded.
	 */
	private static int minYear = 1900;
	private static int maxYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
	/**
	 * Lower year bound saved from the constructor, so onClick can turn the year wheel index back
	 * into a year.
	 */
	private final int firstYear;

    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;

    public WheelDatePickerDialog(Context context, int minYear, int maxYear,
            DateSelectListener listener, int year, int month, int day, String name) {
        super(context);
        this.listener = listener;
        this.firstYear = minYear;
        this.thirtyOneDayMonthList = Arrays.asList(thirtyOneDayMonths);
        this.thirtyDayMonthList = Arrays.asList(thirtyDayMonths);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_layout, null);
		view.findViewById(R.id.sureBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		((TextView)view.findViewById(R.id.titleText)).setText(getContext().getString(R.string.birthday));

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
		int maxFont = DensityUtil.getTextSize(screenWidth);


        yearWheel = (WheelView)view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic(true);
        yearWheel.setLabel(getContext().getString(R.string.year));
        // Converts the year to a wheel index; with a lower bound of 1900, year 1990 becomes index
        // 90.
        yearWheel.setCurrentItem(year - minYear);

        monthWheel = (WheelView)view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel(getContext().getString(R.string.month));
        // The month argument is used directly as the index, so it must be zero-based; the check
        // below adds 1 to get the calendar month.
        monthWheel.setCurrentItem(month);

        dayWheel = (WheelView)view.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // Chooses the day count from the month and, for February, the Gregorian leap rule: 1900 is
        // divisible by 100 but not 400, so it gets 28 days, while 2000 gets 29.
        if (thirtyOneDayMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (thirtyDayMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
        } else {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel(getContext().getString(R.string.day));
        // The day argument is one-based, so subtracting 1 gives its index.
        dayWheel.setCurrentItem(day - 1);

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // minYear here is the constructor parameter, captured by the listener, so the
                // index maps back through the same bounds that the adapter was built with.
                int y = minYear + newValue;
                if (thirtyOneDayMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (thirtyDayMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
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
                // Converts the zero-based index to a calendar month; February falls through to the
                // leap-year check on the year wheel's current value.
                int m = newValue + 1;
                if (thirtyOneDayMonthList.contains(String.valueOf(m))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (thirtyDayMonthList.contains(String.valueOf(m))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else if ((yearWheel.getCurrentItem() + minYear) % 4 == 0
                        && (yearWheel.getCurrentItem() + minYear) % 100 != 0 || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);
		dayWheel.setTextSize(maxFont,3);
		monthWheel.setTextSize(maxFont,3);
		yearWheel.setTextSize(maxFont,3);


        // When a name is given, the plain birthday title is replaced by text that NameColorizer
        // builds from the name and a birthday string resource.
        if(name != null){
			NameColorizer.setNameColoredText(context, (TextView)view.findViewById(R.id.titleText), name, context.getString(R.string.t_info_birthday));
        }
        // The content view is set in the constructor, so every wheel exists before onCreate runs.
        setContentView(view);
    }

    /**
     * Uses the class-wide year bounds 1900 to the current year.
     */
    public WheelDatePickerDialog(Context context,
                                 DateSelectListener listener, int year, int month, int day, String name) {
        // Uses the class-wide bounds, so the year index must lie between 1900 and the current
        // year.
        this(context, minYear, maxYear, listener, year, month, day, name);
    }

	@Override
	public void onClick(View v) {		
		if(v.getId() == R.id.cancelBtn){
			this.dismiss();
		}else{
			// Converts the indices back into a real year, a one-based month and a one-based day
			// before calling the listener.
			year = yearWheel.getCurrentItem() + firstYear;
			month = monthWheel.getCurrentItem() + 1;
			day = dayWheel.getCurrentItem() + 1;

			if(listener != null){
				listener.onDateSelected(year, month, day,hour,minute);
			}
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width uses the same 30 dp margin as the relation dialog.
		lp.width = screenWidth - DensityUtil.dpToPx(getContext(), 30.0F); // 设置宽度
		dialogWindow.setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

    public interface DateSelectListener {
        public void onDateSelected(int year, int month, int day, int hour, int minute);
    }
}
