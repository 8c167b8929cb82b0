/*
 * Shows one device's heart-rate readings for a chosen day, both as a line chart over 24 hours and
 * as a list. initData makes a presenter for the terminal, sets up the title bar, chart and list,
 * draws an empty chart and queries the selected day, which starts as today. The presenter answers
 * through the HeartRateQueryCallback methods, which replace or append to heartRates and redraw
 * with refreshChart. The date button opens a calendar popup limited to the last three months, and
 * a pick updates the selected date and the button label and queries that day. The presenter's view
 * is reattached in onResume and detached in onStop.
 */
package com.selravan.kids.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.heartrate.HeartRateAdapter;
import com.selravan.kids.mvp.heartrate.HeartRatePresenter;
import com.selravan.kids.mvp.heartrate.HeartRateQueryCallback;
import com.selravan.kids.network.socket.response.HeartRateQueryResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.chatline.MyLineChartView;
import com.selravan.kids.xsl.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_heart_rate)
public class HeartRateActivity extends BaseActivity implements HeartRateQueryCallback {
    /**
     * Given the same heartRates list as the chart on every refreshChart call.
     */
    HeartRateAdapter adapter;

    @ViewById(R.id.chart)
    MyLineChartView chart;
    /**
     * Built on the first date-button click and reused afterwards.
     */
    MaterialCalendarView calendarView;
    /**
     * Built on the first date-button click together with calendarView and reused afterwards.
     */
    PopupWindow datePopup;

    @ViewById(R.id.locus_date_rl)
    RelativeLayout dateLayout;
    /**
     * Replaced by showHeartRateList and appended to by showHeartRateItem; set to an empty list in
     * initData before the first refreshChart.
     */
    List<HeartRateQueryResult.Result> heartRates;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Selected date with a 1-based month (1 to 12), unlike Calendar's 0-based month.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;

    @ViewById(R.id.title_bar_right_iv)
    ImageView settingIcon;

    @Extra("terminal")
    TerminallistResult.Terminal terminal;
    /**
     * Today's date joined with the localized year, month and day strings; a picked date that
     * builds the same string relabels the button as "today".
     */
    String todayLabel;

    @ViewById(R.id.locus_today_btn)
    TextView todayButton;
    /**
     * Today's date, captured once in setupViews; the month is 1-based.
     */
    int todayDay;
    int todayMonth;
    int todayYear;
    HeartRatePresenter presenter;

    /**
     * Takes the part before the first space and splits it on '-', then compares the year, month
     * and day as numbers, so a month written "03" still equals selectedMonth 3.
     */
    private boolean showTodayRate(String str) {
        String[] split = str.split(" ")[0].split("-");
        return Integer.parseInt(split[0]) == this.selectedYear && Integer.parseInt(split[1]) == this.selectedMonth && Integer.parseInt(split[2]) == this.selectedDay;
    }

    private void setupViews() {
        initTitleBar(new UserTerminalCache(this.terminal.userterminalid).getTerminalInfo(), this.terminal.terminalid, this.terminal.userterminalid, "心率");
        this.settingIcon.setImageResource(R.drawable.reai_bill_setting);
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based, hence the +1) and DAY_OF_MONTH.
        this.todayYear = calendar.get(1);
        this.selectedYear = this.todayYear;
        this.todayMonth = calendar.get(2) + 1;
        this.selectedMonth = this.todayMonth;
        this.todayDay = calendar.get(5);
        this.selectedDay = this.todayDay;
        this.todayLabel = this.selectedYear + getString(R.string.location_year) + this.selectedMonth + getString(R.string.location_month) + this.selectedDay + getString(R.string.location_day);
        this.todayButton.setText(getString(R.string.today));
        this.chart.setZoomEnabled(false);
        this.chart.setValueSelectionEnabled(true);
        // Viewport(left, top, right, bottom) spans hours 0 to 23 on x and 0 to 200 bpm on y; zoom
        // is off, so this stays the whole visible range.
        this.chart.setMaximumViewport(new Viewport(0.0f, 200.0f, 23.0f, 0.0f));
        this.adapter = new HeartRateAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // Orientation 1 is vertical, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
    }

    /**
     * Rebuilds the whole chart from heartRates on every call instead of updating it in place.
     */
    private void refreshChart() {
        this.adapter.setData(this.heartRates);
        ArrayList<PointValue> points = new ArrayList<>();
        for (HeartRateQueryResult.Result result : this.heartRates) {
            // time must be hours:minutes:seconds; for example, 08:30:00 gives (8*3600 + 30*60 + 0)
            // / 3600 = 8.5. heartrate must parse as a float.
            String[] split = result.time.split(":");
            // x is the time of day in hours
            points.add(new PointValue(((Integer.parseInt(split[0]) * 60 * 60) + (Integer.parseInt(split[1]) * 60) + Integer.parseInt(split[2])) / 3600.0f, Float.parseFloat(result.heartrate)));
        }
        Line line = new Line(points).setColor(Color.parseColor("#FF4444")).setStrokeWidth(1).setCubic(true).setHasPoints(true).setPointRadius(1);

        ArrayList<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData chartData = new LineChartData();
        chartData.setLines(lines);
        // Y labels run every 20 from 20 up to 200, the top of the viewport.
        ArrayList<AxisValue> yAxisValues = new ArrayList<>();
        yAxisValues.add(new AxisValue(20.0f));
        yAxisValues.add(new AxisValue(40.0f));
        yAxisValues.add(new AxisValue(60.0f));
        yAxisValues.add(new AxisValue(80.0f));
        yAxisValues.add(new AxisValue(100.0f));
        yAxisValues.add(new AxisValue(120.0f));
        yAxisValues.add(new AxisValue(140.0f));
        yAxisValues.add(new AxisValue(160.0f));
        yAxisValues.add(new AxisValue(180.0f));
        yAxisValues.add(new AxisValue(200.0f));
        Axis axisY = new Axis();
        axisY.setValues(yAxisValues);
        axisY.setHasLines(true);
        axisY.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        axisY.setName("(BPM)每分钟心跳");
        chartData.setAxisYLeft(axisY);
        // X labels mark every second hour from 2 to 22.
        ArrayList<AxisValue> xAxisValues = new ArrayList<>();
        xAxisValues.add(new AxisValue(2.0f));
        xAxisValues.add(new AxisValue(4.0f));
        xAxisValues.add(new AxisValue(6.0f));
        xAxisValues.add(new AxisValue(8.0f));
        xAxisValues.add(new AxisValue(10.0f));
        xAxisValues.add(new AxisValue(12.0f));
        xAxisValues.add(new AxisValue(14.0f));
        xAxisValues.add(new AxisValue(16.0f));
        xAxisValues.add(new AxisValue(18.0f));
        xAxisValues.add(new AxisValue(20.0f));
        xAxisValues.add(new AxisValue(22.0f));
        Axis axisX = new Axis();
        axisX.setValues(xAxisValues);
        axisX.setHasLines(true);
        axisX.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        axisX.setName("时间(t)");
        chartData.setAxisXBottom(axisX);
        this.chart.setLineChartData(chartData);
        // Resets the visible window to the full day after new data is set.
        this.chart.setCurrentViewport(new Viewport(0.0f, 200.0f, 23.0f, 0.0f));
        this.chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // pointIndex is the position in heartRates, so tapping a point scrolls the list to
                // the row at that position.
                HeartRateActivity.this.recyclerView.scrollToPosition(pointIndex);
            }

            @Override
            public void onValueDeselected() {
            }
        });
    }

    @AfterViews
    void initData() {
        // heartRates must be set before refreshChart, which hands it to the adapter and loops over
        // it.
        this.presenter = new HeartRatePresenter(this.terminal.terminalid);
        this.presenter.setListView(this);
        setupViews();
        this.heartRates = new ArrayList<>();
        refreshChart();
        // The query date has no zero padding; for example, month 3 is sent as "3".
        this.presenter.queryHeartRate(this.selectedYear + "-" + this.selectedMonth + "-" + this.selectedDay);
    }

    @Override
    public void showHeartRateItem(HeartRateQueryResult.Result result) {
        // A reading is dropped if it is null or belongs to another day, so live results never
        // enter a past day's chart.
        if (result != null && showTodayRate(result.datetime)) {
            this.heartRates.add(result);
            refreshChart();
        }
    }

    @Override
    public void showHeartRateList(List<HeartRateQueryResult.Result> list) {
        // A null list keeps the current readings, while an empty list clears the chart.
        if (list != null) {
            this.heartRates = list;
            refreshChart();
        }
    }

    /**
     * Does nothing, so the chart and list keep whatever they last showed.
     */
    @Override
    public void showEmpty() {
    }

    @Click({R.id.heart_rate_btn_iv})
    void onAutoMeasureClick() {
        MobclickAgent.onEvent(this,"HeartRateAct_heart_rate");
        // The notice toast shows right away, without waiting for a measurement to arrive.
        this.presenter.loadHeartRateData();
        ToastUtil.show(this, R.string.auto_heart_rate_notice);
    }

    @Click({R.id.title_bar_left_iv})
    void onBackClick() {
        MobclickAgent.onEvent(this,"HeartRateAct_back");
        finish();
    }

    @Click({R.id.title_bar_right_iv})
    void onSettingClick() {
        MobclickAgent.onEvent(this,"HeartRateAct_jump2heartRateSetting");
        // Opens the settings screen with this terminal.
        openActivity(HeartRateSettingActivity_.class, this.terminal);
    }

    @Click({R.id.locus_today_btn})
    void onTodayClick() {
        MobclickAgent.onEvent(this,"HeartRateAct_locus_today");
        // The popup and calendar are built only once; later clicks just reselect the date and show
        // the popup again.
        if (this.datePopup == null) {
            View inflate = View.inflate(this, R.layout.pop_locus_date, null);
            this.calendarView = (MaterialCalendarView) inflate.findViewById(R.id.calendarView);
            this.calendarView.setTopbarVisible(false);
            this.calendarView.setDynamicHeightEnabled(true);
            this.calendarView.setWeekDayLabels(new CharSequence[]{getString(R.string.short_week_sunday), getString(R.string.short_week_monday), getString(R.string.short_week_tuesday), getString(R.string.short_week_wednesday), getString(R.string.short_week_thursday), getString(R.string.short_week_firday), getString(R.string.short_week_saturday)});
            Calendar instance = Calendar.getInstance();
            // The stored month is 1-based, so 1 is subtracted for Calendar's 0-based month.
            instance.set(this.todayYear, this.todayMonth - 1, this.todayDay);
            // Dates can be picked back to three months before today
            instance.add(2, -3);
            this.calendarView.state().edit().setMinimumDate(instance).commit();
            // CalendarDay takes the 0-based month here, matching getMonth() + 1 in the listener.
            this.calendarView.state().edit().setMaximumDate(new CalendarDay(this.todayYear, this.todayMonth - 1, this.todayDay)).commit();
            this.calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay date, boolean selected) {
                    // The popup closes first, and then the stored date, the button label and the
                    // query all follow the pick.
                    HeartRateActivity.this.datePopup.dismiss();
                    HeartRateActivity.this.selectedYear = date.getYear();
                    HeartRateActivity.this.selectedMonth = date.getMonth() + 1;
                    HeartRateActivity.this.selectedDay = date.getDay();
                    String str = HeartRateActivity.this.selectedYear + HeartRateActivity.this.getString(R.string.location_year) + HeartRateActivity.this.selectedMonth + HeartRateActivity.this.getString(R.string.location_month) + HeartRateActivity.this.selectedDay + HeartRateActivity.this.getString(R.string.location_day);
                    if (str.equals(HeartRateActivity.this.todayLabel)) {
                        HeartRateActivity.this.todayButton.setText(HeartRateActivity.this.getString(R.string.today));
                    } else {
                        HeartRateActivity.this.todayButton.setText(str);
                    }
                    HeartRateActivity.this.presenter.queryHeartRate(HeartRateActivity.this.selectedYear + "-" + HeartRateActivity.this.selectedMonth + "-" + HeartRateActivity.this.selectedDay);
                }
            });
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; the background is fully
            // transparent.
            this.datePopup = new PopupWindow(inflate, -1, -2, true);
            this.datePopup.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Highlights the current selection each time the popup opens.
        this.calendarView.setSelectedDate(new CalendarDay(this.selectedYear, this.selectedMonth - 1, this.selectedDay));
        // Drops the calendar just below the date row.
        this.datePopup.showAsDropDown(this.dateLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the callback removed in onStop, so results reach this screen again after it
        // returns; the check skips this while no presenter exists.
        if (this.presenter != null) {
            this.presenter.setListView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the reattach in onResume.
        this.presenter.detachListView();
    }
}
