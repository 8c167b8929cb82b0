/*
 * Lets the user create or edit one alarm for a terminal: name, hour and minute, and the weekdays
 * it repeats on. The terminal and alarm come in as intent extras in onCreate, and the views are
 * built from the alarm on the first onResume. While the user toggles day boxes, the weekday
 * bitmask in the alarm is kept in step. On save, the form is written back into the alarm and sent
 * as a new or an updated alarm over the socket presenter. The screen closes with result 99 once
 * the server answers with code 0.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.SaveAlarmParams;
import com.selravan.kids.network.socket.request.UpdateAlarmParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryAlarmResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.view.wheelview.NumericWheelAdapter;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.NameColorizer;
import app.util.ScheduleUtils;
import app.util.ToastUtil;

import java.util.Locale;

/**
 * 闹钟设置页面
 */
public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Terminal whose alarm is being edited; its ids pick the caches to read and the terminal sent
     * in the request.
     */
    private TerminallistResult.Terminal terminal;
    private BasePresenter requestPresenter;
    TerminalStateManager terminalSession;
    /**
     * Set in onCreate and cleared on the first onResume, so initViews runs once and not on every
     * later resume.
     */
    private boolean pendingInit;

    CheckBox allWeekCheck;
    CheckBox mondayCheck;
    CheckBox tuesdayCheck;
    CheckBox wednesdayCheck;
    CheckBox thursdayCheck;
    CheckBox fridayCheck;
    CheckBox saturdayCheck;
    CheckBox sundayCheck;

    EditText alarmNameEt;
    WheelView hourWheel;
    WheelView minuteWheel;

    String defaultAlarmName;

    /**
     * Alarm read from the intent and changed in place; week is a bitmask with Sunday as bit value
     * 1, Monday 2, up to Saturday 64, so 127 means every day.
     */
    private QueryAlarmResult.Data alarm;
    private boolean synced;

    private void initViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);

        UserTerminalCache cache = new UserTerminalCache(terminal.userterminalid);
        QueryUserTerminalInfoResult.Data info = cache.getTerminalInfo();
        String title = getString(R.string.alarm_settings);
        // For Chinese locales the title names the terminal, colored from index 2 to 2 plus the
        // name length; other locales get a plain "Back" title.
        if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
            initTitleBar(info, terminal.terminalid, terminal.userterminalid, title);
            TextView titleTv = ((TextView) findViewById(R.id.title_bar_terminal_name_tv));
            NameColorizer.setTextViewColoredRange(this, titleTv, info.name, getString(R.string.t_alarm_begin),
                    getString(R.string.t_alarm_end), 2, 2 + info.name.length());
        } else {
            initTitleBar(info, terminal.terminalid, terminal.userterminalid, "Back");
        }

        defaultAlarmName = getString(R.string.alarm_name_1);
        alarmNameEt = (EditText) findViewById(R.id.alarm_name_et);
        if (!TextUtils.isEmpty(alarm.name)) {
            alarmNameEt.setText(alarm.name);
            alarmNameEt.setSelection(alarm.name.length());
        }

        alarmNameEt.setHint(R.string.input_alarm_name);

        findViewById(R.id.save_btn).setOnClickListener(this);

        int wheelItemWidth = DensityUtil
                .getTextSize(DisplayUtils.getScreenWidth(this));

        // Time is expected as "HH:mm"; "07:30" gives hour item 7 and minute item 30, since both
        // wheels start at 0 so item index equals value.
        String[] s = alarm.time.split(":");

        // 小时选择器
        hourWheel = (WheelView) this.findViewById(R.id.wheelView_changeMinute);
        NumericWheelAdapter periodAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(periodAdapter);
        hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(Integer.parseInt(s[0]));

        hourWheel.setLabel(getString(R.string.hour));
        hourWheel.setTextSize(wheelItemWidth, 5);

        // 具体时间选择器
        minuteWheel = (WheelView) this.findViewById(R.id.wheelView_changeSecond);
        NumericWheelAdapter cityAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(cityAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel(getString(R.string.minute));
        minuteWheel.setCurrentItem(Integer.parseInt(s[1]));

        minuteWheel.setTextSize(wheelItemWidth, 5);

        allWeekCheck = (CheckBox) findViewById(R.id.checkbox_allweek);
        mondayCheck = (CheckBox) findViewById(R.id.checkbox_monday);
        tuesdayCheck = (CheckBox) findViewById(R.id.checkbox_tuesday);
        wednesdayCheck = (CheckBox) findViewById(R.id.checkbox_wednesday);
        thursdayCheck = (CheckBox) findViewById(R.id.checkbox_thursday);
        fridayCheck = (CheckBox) findViewById(R.id.checkbox_firday);
        saturdayCheck = (CheckBox) findViewById(R.id.checkbox_saturday);
        sundayCheck = (CheckBox) findViewById(R.id.checkbox_sunday);

        // Checked before the listeners are attached, so setting the box here does not tick the day
        // boxes or change the mask.
        if (alarm.week == 127) {
            allWeekCheck.setChecked(true);
        }

        // Reverses the binary string so index i holds bit i; week 42 is "101010", giving Monday,
        // Wednesday and Friday. Slots past the string's length stay as the zero char and read as
        // unticked.
        char[] days = new char[7];
        String daysBinaryString = Integer.toBinaryString(alarm.week);
        for (int i = 0; i < daysBinaryString.length(); i++) {
            days[i] = daysBinaryString.charAt(daysBinaryString.length() - 1 - i);
        }

        if (days[0] == '1') {
            sundayCheck.setChecked(true);
        }

        if (days[1] == '1') {
            mondayCheck.setChecked(true);
        }
        if (days[2] == '1') {
            tuesdayCheck.setChecked(true);
        }
        if (days[3] == '1') {
            wednesdayCheck.setChecked(true);
        }
        if (days[4] == '1') {
            thursdayCheck.setChecked(true);
        }
        if (days[5] == '1') {
            fridayCheck.setChecked(true);
        }
        if (days[6] == '1') {
            saturdayCheck.setChecked(true);
        }

        // Listeners are attached only after the boxes mirror the stored mask; attached earlier,
        // each setChecked above would add its bit a second time.
        allWeekCheck.setOnCheckedChangeListener(this);
        mondayCheck.setOnCheckedChangeListener(this);
        tuesdayCheck.setOnCheckedChangeListener(this);
        wednesdayCheck.setOnCheckedChangeListener(this);
        thursdayCheck.setOnCheckedChangeListener(this);
        fridayCheck.setOnCheckedChangeListener(this);
        saturdayCheck.setOnCheckedChangeListener(this);
        sundayCheck.setOnCheckedChangeListener(this);

    }

    /**
     * Syncs the all-week box with the mask after a single day changes: ticked only when week is
     * 127.
     */
    private void updateAllWeekCheck() {
        // Detached so this change does not reach the all-week case, which would set every day box
        // to match. Unticking Monday from 127 leaves 125 and unticks all-week, and must not clear
        // the other six days.
        allWeekCheck.setOnCheckedChangeListener(null);
        if (alarm.week == 127) {
            allWeekCheck.setChecked(true);
        } else {
            allWeekCheck.setChecked(false);
        }
        allWeekCheck.setOnCheckedChangeListener(this);
    }


    /**
     * Shows the loading view and sends the save or update request through the presenter. On code 0
     * it sets result 99 and closes. Any other code only hides loading and keeps the form open. A
     * network error shows a no-connection toast.
     */
    public void sendAlarmRequest(BasicParams params) {
        showLoading();
        requestPresenter.loadDataFromServer(new SocketRequest(params, new NetworkListener() {

            public void handleResult(BasicResult result) {

                hideLoading();

                if (result.code == 0) {

                    setResult(99);
                    finish();

                }

            }

            @Override
            public void onError(VolleyError error) {

                hideLoading();

                ToastUtil.show(AlarmSettingActivity.this.getApplicationContext(),
                        R.string.app_no_connection);
            }

            @Override
            public void onSuccess(Object response) {

                handleResult((BasicResult) response);
            }
        }));
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {

        // Each day case adds or removes its bit value as the box turns on or off, so the mask
        // always equals the sum of the ticked days.
        switch (view.getId()) {
            case R.id.checkbox_allweek:

                // Ticking all-week sets every day box. A CompoundButton only calls its listener
                // when its state really changes, so only the days that were off add their bits,
                // and the mask ends at 127. Unticking removes every bit and ends at 0.
                Boolean allWeekCheckd = checked;

                mondayCheck.setChecked(allWeekCheckd);
                tuesdayCheck.setChecked(allWeekCheckd);
                wednesdayCheck.setChecked(allWeekCheckd);
                thursdayCheck.setChecked(allWeekCheckd);
                fridayCheck.setChecked(allWeekCheckd);
                saturdayCheck.setChecked(allWeekCheckd);
                sundayCheck.setChecked(allWeekCheckd);

                break;
            case R.id.checkbox_monday:

                if (!checked) {
                    alarm.week -= 2;
                } else {
                    alarm.week += 2;
                }
                updateAllWeekCheck();

                break;
            case R.id.checkbox_tuesday:

                if (!checked) {
                    alarm.week -= 4;
                } else {
                    alarm.week += 4;
                }
                updateAllWeekCheck();

                break;
            case R.id.checkbox_wednesday:

                if (!checked) {
                    alarm.week -= 8;
                } else {
                    alarm.week += 8;
                }
                updateAllWeekCheck();

                break;
            case R.id.checkbox_thursday:

                if (!checked) {
                    alarm.week -= 16;
                } else {
                    alarm.week += 16;
                }

                updateAllWeekCheck();

                break;
            case R.id.checkbox_firday:

                if (!checked) {
                    alarm.week -= 32;
                } else {
                    alarm.week += 32;
                }

                updateAllWeekCheck();

                break;
            case R.id.checkbox_saturday:

                if (!checked) {
                    alarm.week -= 64;
                } else {
                    alarm.week += 64;
                }
                updateAllWeekCheck();

                break;
            case R.id.checkbox_sunday:

                if (!checked) {
                    alarm.week -= 1;
                } else {
                    alarm.week += 1;
                }

                updateAllWeekCheck();

                break;

        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.save_btn:

                MobclickAgent.onEvent(AlarmSettingActivity.this, "alarmSettingAct_save");

                // A blank or space-only name falls back to the default alarm name string.
                alarm.name = alarmNameEt.getText().toString().trim();

                if ("".equals(alarm.name)) {
                    alarm.name = defaultAlarmName;
                }

                int hour = hourWheel.getCurrentItem();
                int min = minuteWheel.getCurrentItem();

                // Pads to two digits, so hour 7 and minute 5 give "07:05".
                String hour1 = hour < 10 ? "0" + hour : hour + "";
                String min1s = min < 10 ? "0" + min : min + "";

                alarm.time = hour1 + ":" + min1s;

                // With no days ticked, the mask comes from ScheduleUtils.getWeekdayBitmask instead
                // of being sent as 0.
                if (alarm.week == 0) {
                    alarm.week = ScheduleUtils.getWeekdayBitmask();
                }

                AppConfigCache preferences = new AppConfigCache();
                String userId = preferences.getUserId();
                String userKey = preferences.getUserKey();

                // No alarm id means a new alarm, sent with open flag 1. Otherwise the update keeps
                // the alarm's own isopen value.
                if (alarm.alarmid == null) {
                    sendAlarmRequest(new SaveAlarmParams(userKey, userId, terminal.terminalid, alarm.time, 1, alarm.ringid, alarm.week,
                            alarm.name));
                } else {
                    sendAlarmRequest(new UpdateAlarmParams(userKey, userId, terminal.terminalid, alarm.alarmid, alarm.time, alarm.isopen, alarm.ringid,
                            alarm.week, alarm.name));
                }

                break;

            case R.id.title_bar_left_iv:
                MobclickAgent.onEvent(AlarmSettingActivity.this, "alarmSettingAct_title_bar_left");

                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        // Both extras are read without a null check, and initViews uses alarm.name, alarm.time and
        // alarm.week.
        terminal = getIntent().getParcelableExtra("terminal");
        alarm = getIntent().getParcelableExtra("alarm");
        requestPresenter = new BasePresenter();
        terminalSession = TerminalStateManager.getInstance();
        TerminalSettingsCache terminalSettingsCache = new TerminalSettingsCache(
                terminal.terminalid);
        // Loads this terminal's cached config into the shared TerminalStateManager instance before
        // the screen is shown.
        terminalSession.applyConfig(terminalSettingsCache.getTerminalConfig());
        synced = terminalSession.getImeiOne();
        pendingInit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingInit) {
            pendingInit = false;
            initViews();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the presenter handle its pending requests when the screen stops.
        requestPresenter.onStop();
    }
}
