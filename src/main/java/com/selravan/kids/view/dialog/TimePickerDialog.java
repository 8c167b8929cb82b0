package com.selravan.kids.view.dialog;

import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a time of day (24 h); the listener also gets today's date (month 1-12).
 */
public class TimePickerDialog extends android.app.TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int year, int month, int day, int hour, int minute);
    }

    public TimePickerDialog(Context context, final OnTimeSetListener listener, int hour, int minute) {
        super(context, new android.app.TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                Calendar today = Calendar.getInstance();
                listener.onTimeSet(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), hourOfDay, minuteOfHour);
            }
        }, hour, minute, true);
    }
}
