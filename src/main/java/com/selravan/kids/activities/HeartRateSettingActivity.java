/*
 * Edits a watch terminal's periodic heart-rate check settings: the check interval in minutes, a
 * begin/end time window and an on/off switch. init first fills the screen from the cached
 * settings, or from fixed defaults, then asks the presenter for the server's copy. That copy
 * arrives through onModeUpdated and is bound to the views again. User edits change only the fields
 * mode, beginTime, endTime and heartRateOpen, and each edit refreshes the tip text; onSaveClick
 * copies those fields back into heartRateResult and sends it through the presenter. The
 * presenter's view is attached in init and onResume and detached in onStop.
 */
package com.selravan.kids.activities;

import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.heartrate.HeartRateModeCallback;
import com.selravan.kids.mvp.heartrate.HeartRatePresenter;
import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.TimePickerDialog;
import com.selravan.kids.view.heartrate.HeartRateBar;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;
import app.util.ToastUtil;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_heart_rate_setting)
public class HeartRateSettingActivity extends BaseActivity implements HeartRateModeCallback{

    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @ViewById(R.id.title_bar_right_iv)
    ImageView titleBarRightIv;

    @ViewById(R.id.heart_rate_bar)
    HeartRateBar heartRateBar;

    @ViewById(R.id.begin_time_tv)
    TextView beginTimeTv;

    @ViewById(R.id.end_time_tv)
    TextView endTimeTv;

    @ViewById(R.id.time_period_tv)
    TextView timePeriodTv;

    @ViewById(R.id.auto_rate_switch_iv)
    ImageView autoRateSwitchIv;

    HeartRatePresenter presenter;

    HeartRateModeQueryResult.Result heartRateResult;

    /**
     * Interval choices in minutes. The bar's thumb position is an index into this array, so the
     * order here must match the bar's slots.
     */
    int rateValues[] = {15, 30, 45, 60, 90, 120};

    int mode;
    String beginTime;
    String endTime;
    boolean heartRateOpen;

    /**
     * Maps an interval to its bar index. A value not in the array, such as 20, shows index 0 (15
     * minutes) on the bar, while mode itself stays 20 until the bar is moved.
     */
    private int indexOfRate(int mode) {
        for (int i = 0 ; i < rateValues.length ; i += 1) {
            if(rateValues[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Copies heartRateResult into the edit fields and views. It runs on first load and again for
     * each server result, so any unsaved edits are overwritten.
     */
    private void bindSettings() {
        // parseInt throws NumberFormatException if mode is null or not numeric.
        mode = Integer.parseInt(heartRateResult.mode);
        beginTime = heartRateResult.btime;
        endTime = heartRateResult.etime;
        // Only the exact string "1" means on; any other value, including null, reads as off.
        heartRateOpen = "1".equals(heartRateResult.heartrateopen);
        heartRateBar.setThumberPosition(indexOfRate(mode));
        beginTimeTv.setText(beginTime);
        endTimeTv.setText(endTime);
        autoRateSwitchIv.setSelected(heartRateOpen);
        updateTipText();
    }

    private void updateTipText() {
        if(heartRateOpen) {
            // Example: with 08:00, 20:00 and mode 30, the tip starts "*08:00~20:00" and the 30 is
            // drawn in red by the font tag, which is why the text goes through Html.fromHtml.
            String text = "*"+beginTime+"~"+endTime+",手表每<font color=\"#ff0000\">"+mode+"</font>分钟检测一次佩戴者的心率";
            timePeriodTv.setText(Html.fromHtml(text));
            timePeriodTv.setTextColor(getResources().getColor(R.color.text1));
        }
        else {
            timePeriodTv.setText("*周期检测心率已关闭");
            timePeriodTv.setTextColor(getResources().getColor(R.color.text3));
        }
    }

    @AfterViews
    void init() {
        presenter = new HeartRatePresenter(terminal.terminalid);
        presenter.setView(this);
        initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid, terminal.userterminalid, "设置");
        // Takes the save icon from a theme attribute, so the title-bar right icon follows the
        // current theme.
        TypedArray ta = obtainStyledAttributes(new int[] {R.attr.bg_save_btn});
        titleBarRightIv.setImageDrawable(ta.getDrawable(0));

        heartRateBar.setOnRateOnchangeListener(new HeartRateBar.OnRateChangeListener() {
            @Override
            public void onRateChange(int position) {
                // position indexes rateValues, so the bar must report only 0 to 5.
                mode = rateValues[position];
                updateTipText();
            }
        });

        // The cached settings let the screen show values before the network answer arrives.
        heartRateResult = new TerminalSettingsCache(terminal.terminalid).getHeartRateMode();
        if(heartRateResult == null) {
            // 没有缓存的设置时使用默认值
            heartRateResult = new HeartRateModeQueryResult.Result();
            heartRateResult.mode = "15";
            heartRateResult.btime = "00:00";
            heartRateResult.etime = "23:59";
            heartRateResult.heartrateopen = "0";
        }
        bindSettings();

        // The progress shown here is dismissed in onModeUpdated.
        super.showLoading();
        presenter.queryHeartRateMode();
    }

    @Override
    public void onModeUpdated(HeartRateModeQueryResult.Result result) {
        // A null result leaves the cached or default values on screen.
        super.hideLoading();
        if(result != null) {
            this.heartRateResult = result;
            bindSettings();
        }
    }

    @Click(R.id.title_bar_right_iv)
    void onSaveClick() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_saveSettings");
        // Writes into the same object that was bound, so any other fields of the result are sent
        // back unchanged.
        heartRateResult.btime = beginTime;
        heartRateResult.etime = endTime;
        heartRateResult.mode = mode+"";
        heartRateResult.heartrateopen = heartRateOpen ? "1" : "0";
        presenter.updateMode(heartRateResult);
        super.showLoading();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_back");
        finish();
    }

    /**
     * Shared scratch values for both time pickers. Each click handler sets them just before it
     * builds its dialog.
     */
    int hour = 0;
    int minute = 0;

    @Click(R.id.begin_time_tv)
    void onBeginTimeClick() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_setBeginTime");
        // An empty label starts the picker at the current time. Otherwise the "HH:mm" text is
        // split on ':', and text without a colon would throw on time[1].
        String text = beginTimeTv.getText().toString().trim();
        if(TextUtils.isEmpty(text)) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        else {
            String[] time = text.split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteDay) {
                // Zero-pads to two digits, so 7 and 5 become "07:05". This keeps the "HH:mm" form
                // that the parsing above and the defaults use.
                String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String minuteSTring = minuteDay < 10 ? "0" + minuteDay : "" + minuteDay;

                beginTime = hourString + ":" + minuteSTring;
                beginTimeTv.setText(beginTime);
                updateTipText();
            }
        }, hour, minute);
        timePickerDialog.show();
    }

    @Click(R.id.end_time_tv)
    void onEndTimeClick() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_setEndTime");
        // Uses the same rule for the starting time as onBeginTimeClick, but reads the end label.
        String text = endTimeTv.getText().toString().trim();
        if(TextUtils.isEmpty(text)) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        else {
            String[] time = text.split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteDay) {
                String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String minuteSTring = minuteDay < 10 ? "0" + minuteDay : "" + minuteDay;

                endTime = hourString + ":" + minuteSTring;
                endTimeTv.setText(endTime);
                updateTipText();
            }
        }, hour, minute);
        timePickerDialog.show();
    }

    @Click(R.id.auto_rate_switch_iv)
    void onAutoRateClick() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_auto_rate");
        if(heartRateOpen) {
            autoRateSwitchIv.setSelected(false);
        }
        else {
            autoRateSwitchIv.setSelected(true);
        }
        // The flag flips after the switch image is set, so the image and the tip both show the new
        // state.
        heartRateOpen = !heartRateOpen;
        updateTipText();
    }

    @Override
    public void showLoading() {
        super.hideLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        ToastUtil.show(this, R.string.set_check_bill_done);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is still null only if init has not run yet.
        if(presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches so presenter callbacks do not reach a stopped activity; onResume attaches it
        // again.
        presenter.detachView();
    }
}
