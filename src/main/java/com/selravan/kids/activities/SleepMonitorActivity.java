/*
 * Shows one terminal's sleep record for a chosen day and lets the user move between days. init
 * creates the SleepCheckPresenter and waits for the RecyclerView's first layout; setupRecyclerView
 * then attaches this view, builds the horizontal SleepTimeAdapter from the measured width and
 * selects today. The presenter answers each load with showSleepMonitor or showEmpty, which fill
 * the timeline and the duration and clock labels. The calendar popup and the previous and next
 * arrows all change selectedYear, selectedMonth and selectedDay. They update the date label and
 * the next arrow, call loadSleepData with a zero-padded year-month-day string, and show the
 * loading indicator until one of those callbacks hides it.
 */
package com.selravan.kids.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;
import app.util.ScheduleUtils;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.SleepMonitorBean;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.s.SleepCheckPresenter;
import com.selravan.kids.mvp.s.SleepMonitorView;
import com.selravan.kids.mvp.s.SleepTimeAdapter;
import com.selravan.kids.mvp.s.SleepTimeUtil;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 睡眠监测
 */
@EActivity(R.layout.activity_sleep_monitor)
public class SleepMonitorActivity  extends BaseActivity implements SleepTimeAdapter.OnSleepTimeClickListener,SleepMonitorView {


    @ViewById(R.id.sleep_time_tv)
    TextView sleepTimeTv;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.recyclerView_rl)
    RelativeLayout recyclerViewRl;
    @ViewById(R.id.locus_today_btn)
    TextView locusTodayBtn;
    //深度睡眠时间
    @ViewById(R.id.deep_sleep_time_tv)
    TextView deepSleepTimeTv ;
    //浅度睡眠时间
    @ViewById(R.id.shallow_sleep_time_tv)
    TextView shallowSleepTimeTv ;
    //全天睡眠时间
    @ViewById(R.id.full_sleep_time_tv)
    TextView fullSleepTimeTv;
    //清醒时间
    @ViewById(R.id.wide_awake_time_tv)
    TextView wideAwakeTimeTv ;
    //入睡时间
    @ViewById(R.id.fall_asleep_time_tv)
    TextView fallAsleepTimeTv ;
    //起床时间
    @ViewById(R.id.wake_up_time_tv)
    TextView wakeUpTimeTv;
    //开始时间
    @ViewById(R.id.begin_time_tv_0)
    TextView beginTimeTv ;
    //结束时间
    @ViewById(R.id.end_time_tv_0)
    TextView endTimeTv ;


    SleepCheckPresenter sleepPresenter;
    SleepTimeAdapter sleepAdapter;

    PopupWindow datePopup;
    com.prolificinteractive.materialcalendarview.MaterialCalendarView calendarView;
    /**
     * Day on screen, with a 1-based month (January is 1); each CalendarDay built from it subtracts
     * 1, and each read from Calendar or CalendarDay adds 1 back.
     */
    int selectedYear, selectedMonth, selectedDay;
    /**
     * Label for today: year, month and day, each followed by its localized suffix. The date
     * handlers build the same label for the new selection and compare it with this one to tell
     * whether today is selected.
     */
    String todayText;
    /**
     * Today's date, captured once by initToday with a 1-based month; it bounds the calendar popup.
     */
    int todayYear;
    int todayMonth;
    int todayDay;

    @ViewById(R.id.locus_date_rl)
    RelativeLayout locusDateRl;
    /**
     * Supplied by the caller; init reads terminalid for the presenter and userterminalid for the
     * title bar cache, so it must be non-null.
     */
    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @ViewById(R.id.right_iv_btn)
    ImageButton rightArrowBtn;
    @ViewById(R.id.left_iv_btn)
    ImageButton leftArrowBtn;

    /**
     * Shows the hour and minute of a time string as large coloured HH:MM text. Characters 8-9 are
     * the hour and 10-11 the minute, so a string with 2,3,1,5 at those positions shows 23:15. A
     * non-empty string shorter than 12 characters throws StringIndexOutOfBoundsException; null or
     * empty clears the view.
     */
    private void showHourMinute(TextView mTextView, String time) {
        SpannableString hourMinute;
        if (!TextUtils.isEmpty(time)) {
            String ss = time.substring(8, 10) + ":" + time.substring(10, 12);
            hourMinute = new SpannableString(ss);
            // Both spans cover indexes 0 to 5, the whole HH:MM string.
            hourMinute.setSpan(new AbsoluteSizeSpan(60), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //字体颜色
            hourMinute.setSpan(new ForegroundColorSpan(Color.parseColor("#6875d5")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            hourMinute = new SpannableString("");
        }
        mTextView.setText(hourMinute);
    }

    /**
     * Same slicing as showHourMinute, but as plain text for the small begin and end labels.
     */
    private void showClockTime(TextView mTextView, String time) {
        mTextView.setText(!TextUtils.isEmpty(time) ? time.substring(8, 10) + ":" + time.substring(10, 12) : "");
    }



    /**
     * Resets the selection to the device's current date and records it as today; the date label
     * shows the localized "today" string instead of the numeric date.
     */
    private void initToday() {
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep the fields 1-based.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayYear = selectedYear;
        todayMonth = selectedMonth;
        todayDay = selectedDay;

        todayText = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        locusTodayBtn.setText(getString(R.string.today));
    }

    @AfterViews
    void init() {
        sleepPresenter = new SleepCheckPresenter(this, terminal.terminalid);
        // The RecyclerView has no width before layout, so the adapter is built from the first
        // global layout callback rather than here.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so later layout passes do not build a
                        // second adapter or reset the selected day.
                        recyclerView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        setupRecyclerView(recyclerView.getWidth());
                    }
                });

        UserTerminalCache userTerminalCache = new UserTerminalCache(terminal.userterminalid);
        initTitleBar(userTerminalCache.getTerminalInfo(), terminal.terminalid, terminal.userterminalid, "睡眠监测");
        // The screen opens on today and no later day may be shown, so the next-day arrow starts
        // disabled.
        rightArrowBtn.setEnabled(false);
    }

    /**
     * Runs once after layout. sleepAdapter only exists from here on, and showSleepMonitor and
     * showEmpty both use it. The adapter gets the list width and this activity as its click
     * listener.
     */
    void setupRecyclerView(int width) {
        Logger.getFirstInstance().log("recyclerView的宽度==========================:"+width);
        showLoading();
        sleepPresenter.attachView(SleepMonitorActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sleepAdapter = new SleepTimeAdapter(this,width);
        recyclerView.setAdapter(sleepAdapter);
        sleepAdapter.setOnSleepTimeClickListener(this);
        initToday();
    }

    /**
     * Formats a duration in minutes as two-digit hours and minutes with unit characters: digits
     * large and dark, units small and grey. 125 minutes gives hour 2 and minute 5, shown as
     * 02时05分; 45 gives 45分 and 0 gives 00分. The span offsets assume each number has exactly two
     * digits.
     */
    public void showDurationText(TextView text, int duration) {

        int hour = duration / 60;
        int minute = duration % 60;

        SpannableString ss;
        if (hour > 0) {
            String ts;
            // Each branch zero-pads whichever field is below 10, so for hours under 100 the text
            // is HH时MM分 with the units at indexes 2 and 5.
            if (hour < 10 && minute < 10) {
                ts = "0" + hour + "时" + "0" + minute + "分";
            } else if (hour >= 10 && minute < 10) {
                ts = hour + "时" + "0" + minute + "分";
            } else if (hour < 10 && minute >= 10) {
                ts = "0" + hour + "时" + minute + "分";
            } else {
                ts = hour + "时" + minute + "分";
            }
            ss = new SpannableString(ts);
            ss.setSpan(new AbsoluteSizeSpan(60), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(60), 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 5, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 5, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Under an hour only the minute part is shown, padded to two digits so the unit sits
            // at index 2.
            String ts = minute < 10 ? "0" + minute + "分" : minute + "分";
            ss = new SpannableString(ts);
            ss.setSpan(new AbsoluteSizeSpan(60), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        text.setText(ss);
    }

    @Override
    public void showSleepMonitor(SleepMonitorBean sleepMonitorBean) {
        hideLoading();
        sleepAdapter.setScale(SleepTimeUtil.toMinutes(sleepMonitorBean.timeBeanList.get(sleepMonitorBean.timeBeanList.size()-1).endTime)-SleepTimeUtil.toMinutes(sleepMonitorBean.timeBeanList.get(0).startTime));
        sleepAdapter.setData(sleepMonitorBean.timeBeanList);
        showDurationText(deepSleepTimeTv, sleepMonitorBean.deepSleepMinute);
        showDurationText(shallowSleepTimeTv, sleepMonitorBean.shallowSleep);
        showDurationText(fullSleepTimeTv, sleepMonitorBean.allDayMinute);
        showDurationText(wideAwakeTimeTv, sleepMonitorBean.wideAwakeMinute);
        showHourMinute(wakeUpTimeTv,sleepMonitorBean.wakeUpTime);
        showHourMinute(fallAsleepTimeTv,sleepMonitorBean.fallAsleepTime);
        // The small begin and end labels reuse the fall-asleep and wake-up times, not the segment
        // bounds.
        showClockTime(beginTimeTv,sleepMonitorBean.fallAsleepTime);
        showClockTime(endTimeTv,sleepMonitorBean.wakeUpTime);
    }

    /**
     * Called by the adapter with a tapped segment's bounds and shown as HH:MM-HH:MM, using the
     * same character positions as showHourMinute, so both strings need at least 12 characters.
     */
    @Override
    public void onSleepTimeClick(String startTime, String endTime) {
        String showTime = startTime.substring(8, 10) + ":" + startTime.substring(10, 12)+"-"+endTime.substring(8, 10) + ":" + endTime.substring(10, 12);
        sleepTimeTv.setText(showTime);
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Click(R.id.locus_today_btn)
    void onLocusTodayClick() {
        MobclickAgent.onEvent(SleepMonitorActivity.this, "HeartRateAct_locus_today");
        // The popup and its calendar are built on first use and kept; later clicks only reselect
        // the current day and show the popup again.
        if (datePopup == null) {
            View dateView = View.inflate(this, R.layout.pop_locus_date, null);
            calendarView = (com.prolificinteractive.materialcalendarview.MaterialCalendarView) dateView.findViewById(R.id.calendarView);
            calendarView.setTopbarVisible(false);
            calendarView.setDynamicHeightEnabled(true);
            calendarView.setWeekDayLabels(new CharSequence[]{
                    getString(R.string.short_week_sunday),
                    getString(R.string.short_week_monday),
                    getString(R.string.short_week_tuesday),
                    getString(R.string.short_week_wednesday),
                    getString(R.string.short_week_thursday),
                    getString(R.string.short_week_firday),
                    getString(R.string.short_week_saturday)});
            Calendar calendar = Calendar.getInstance();
            // Starts from today and goes back three months for the earliest selectable day;
            // Calendar.add clamps the day when the target month is shorter, so day 31 moved into a
            // 30-day month becomes day 30.
            calendar.set(todayYear, todayMonth - 1, todayDay);  //当前日期
            calendar.add(Calendar.MONTH, -3);
            calendarView.state().edit().setMinimumDate(calendar).commit();
            // CalendarDay takes a 0-based month here, hence todayMonth - 1; the maximum is today,
            // so no future day can be picked.
            calendarView.state().edit().setMaximumDate(new CalendarDay(todayYear, todayMonth - 1, todayDay)).commit();
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(com.prolificinteractive.materialcalendarview.MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // The selection handler closes the popup and turns the 0-based month back into
                    // a 1-based one before storing it.
                    datePopup.dismiss();
                    selectedYear = date.getYear();
                    selectedMonth = date.getMonth() + 1;
                    selectedDay = date.getDay();

                    String dateText = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
                    // Choosing today shows the "today" label and disables the next arrow; any
                    // earlier day shows its date and enables the arrow.
                    if (dateText.equals(todayText)) {
                        locusTodayBtn.setText(getString(R.string.today));
                        rightArrowBtn.setEnabled(false);
                    } else {
                        locusTodayBtn.setText(dateText);
                        rightArrowBtn.setEnabled(true);
                    }
                    // Month and day below 10 get a leading zero, so month 3 and day 7 are sent as
                    // ...-03-07.
                    sleepPresenter.loadSleepData(selectedYear+"-"+((selectedMonth>=10)?selectedMonth:"0"+selectedMonth)
                            +"-"+((selectedDay>=10)?selectedDay:"0"+selectedDay));
                    showLoading();
                }
            });
            datePopup = new PopupWindow(dateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            datePopup.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Converts the 1-based selectedMonth to the calendar's 0-based month, so the popup opens
        // on the day already shown.
        calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));
        datePopup.showAsDropDown(locusDateRl);
    }

    /**
     * Moves one day back. Calendar.add rolls across month and year ends, so day 1 of month 3
     * becomes the last day of month 2. The result is before today whenever the old selection was
     * at most today, so the numeric date is shown and the next arrow is enabled.
     */
    @Click(R.id.left_iv_btn)
    void onPrevDayClick() {
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, selectedMonth - 1, selectedDay);
        cal.add(Calendar.DAY_OF_MONTH, -1);

        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH) + 1;
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);

        String dateText = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

        locusTodayBtn.setText(dateText);
        rightArrowBtn.setEnabled(true);
        ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
        sleepPresenter.loadSleepData(selectedYear+"-"+((selectedMonth>=10)?selectedMonth:"0"+selectedMonth)
                +"-"+((selectedDay>=10)?selectedDay:"0"+selectedDay));
        showLoading();
    }

    /**
     * Moves one day forward with the same roll-over. On reaching today the label switches to
     * "today" and the arrow is disabled, so the arrows never step past today.
     */
    @Click(R.id.right_iv_btn)
    void onNextDayClick() {
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, selectedMonth - 1, selectedDay);
        cal.add(Calendar.DAY_OF_MONTH, 1);

        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH) + 1;
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);

        String dateText = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        if (dateText.equals(todayText)) {
            locusTodayBtn.setText(getString(R.string.today));
            rightArrowBtn.setEnabled(false);
        } else {
            locusTodayBtn.setText(dateText);
            rightArrowBtn.setEnabled(true);
        }
        ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
        sleepPresenter.loadSleepData(selectedYear+"-"+((selectedMonth>=10)?selectedMonth:"0"+selectedMonth)
                +"-"+((selectedDay>=10)?selectedDay:"0"+selectedDay));
        showLoading();
    }

    @Override
    public void showEmpty() {
        hideLoading();
        sleepAdapter.setData(null);
        sleepTimeTv.setText("");
        showDurationText(deepSleepTimeTv, 0);
        showDurationText(shallowSleepTimeTv, 0);
        showDurationText(fullSleepTimeTv, 0);
        showDurationText(wideAwakeTimeTv, 0);

        beginTimeTv.setText("00:00");
        endTimeTv.setText("00:00");
        // Each large label gets its own spannable with the same size and colour as showHourMinute,
        // so the empty state looks the same as real data.
        SpannableString hourMinute = new SpannableString("00:00");
        hourMinute.setSpan(new AbsoluteSizeSpan(60), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //字体颜色
        hourMinute.setSpan(new ForegroundColorSpan(Color.parseColor("#6875d5")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString hourMinute1 = new SpannableString("00:00");
        hourMinute1.setSpan(new AbsoluteSizeSpan(60), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //字体颜色
        hourMinute1.setSpan(new ForegroundColorSpan(Color.parseColor("#6875d5")), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        wakeUpTimeTv.setText(hourMinute);
        fallAsleepTimeTv.setText(hourMinute1);

    }
}
