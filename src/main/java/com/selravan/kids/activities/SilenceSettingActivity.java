/*
 * Lets the user edit one silence period for a terminal and save it to the server. The period has a
 * begin time and an end time, set on four wheels, and a set of weekdays held as a seven-bit mask
 * in silenceData.week. onCreate reads the terminal and the silence record from the intent extras,
 * and the first onResume fills the wheels and checkboxes from that record. After that, checkbox
 * callbacks keep week in step with the day boxes. On save, onClick checks the times, writes them
 * back as zero-padded HH:mm strings and calls submitSilence with a save or an update request,
 * chosen by whether the record has a silenceid.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.SaveSilenceParams;
import com.selravan.kids.network.socket.request.UpdateSilenceParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QuerySilenceResult;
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

public class SilenceSettingActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView titleTerminalNameTv;
    /**
     * Terminal from the "terminal" extra. Its terminalid goes into every save or update request,
     * and its userterminalid keys the cached terminal info used for the title.
     */
    private TerminallistResult.Terminal terminal;

    private CheckBox allWeekCb, mondayCb, tuesdayCb, wednesdayCb, thursdayCb, fridayCb, saturdayCb, sundayCb;

    private WheelView endHourWheel, endMinuteWheel, beginHourWheel, beginMinuteWheel;

    /**
     * True until the first onResume has run initViews, so later resumes do not reset the wheels
     * and checkboxes the user has already changed.
     */
    private boolean isFirstResume;

    /**
     * Record being edited, read from the "silenceResult" extra. It must be present, with begintime
     * and endtime in H:M form. Its week field changes live as day boxes change, but its times are
     * overwritten only when save passes validation.
     */
    private QuerySilenceResult.Data silenceData;

    /**
     * Sends the socket request built in submitSilence, and is told to stop in onStop.
     */
    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence_setting);

        terminal = getIntent().getParcelableExtra("terminal");
        silenceData = getIntent().getParcelableExtra("silenceResult");

        presenter = new BasePresenter();
        isFirstResume = true;
    }

    /**
     * Binds the title bar, wheels and checkboxes and seeds them from silenceData. It uses the
     * layout set in onCreate, so it must run after that. It also relies on the cached terminal
     * info having a non-null name.
     */
    private void initViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        titleTerminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        UserTerminalCache cache = new UserTerminalCache(terminal.userterminalid);
        QueryUserTerminalInfoResult.Data temp = cache.getTerminalInfo();

        initTitleBar(temp, terminal.terminalid, terminal.userterminalid, getString(R.string.set_silence));

        // Passes the name, the two surrounding strings and the range 2 to name length + 2 to
        // NameColorizer for the title text view; a 4-character name gives the range 2 to 6.
        NameColorizer.setTextViewColoredRange(this,
                titleTerminalNameTv,
                temp.name,
                getString(R.string.s_add_title_add_begin),
                getString(R.string.s_add_title_add_end), 2, temp.name.length() + 2);
        // One text size derived from the screen width, applied to all four wheels.
        int width = DensityUtil.getTextSize(DisplayUtils.getScreenWidth(SilenceSettingActivity.this));

        //date picker
        String[] segmentArr = silenceData.begintime.split(":");
        // segmentArr holds begintime split on ':', so "07:30" gives hour 7 and minute 30 after
        // parseInt. Wheel indexes equal the values because both adapters start at 0. Cyclic wheels
        // let 23 wrap round to 0.
        beginHourWheel = (WheelView) findViewById(R.id.wheelView_changeHour);
        beginMinuteWheel = (WheelView) findViewById(R.id.wheelView_changeMinute);
        beginHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        beginHourWheel.setCyclic(true);
        beginHourWheel.setCurrentItem(Integer.parseInt(segmentArr[0]));
        beginHourWheel.setLabel(getString(R.string.hour));

        beginHourWheel.setTextSize(width,3);
        beginMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        beginMinuteWheel.setCyclic(true);
        beginMinuteWheel.setLabel(getString(R.string.minute));
        beginMinuteWheel.setCurrentItem(Integer.parseInt(segmentArr[1]));
        beginMinuteWheel.setTextSize(width,3);

        // The same array is reused for endtime, so the begin wheels must be set before this split
        // replaces it.
        segmentArr = silenceData.endtime.split(":");
        endHourWheel = (WheelView) findViewById(R.id.wheelView_changeHour2);
        endMinuteWheel = (WheelView) findViewById(R.id.wheelView_changeMinute2);
        endHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        endHourWheel.setCyclic(true);
        endHourWheel.setCurrentItem(Integer.parseInt(segmentArr[0]));
        endHourWheel.setLabel(getString(R.string.hour));

        endHourWheel.setTextSize(width,3);
        endMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        endMinuteWheel.setCyclic(true);
        endMinuteWheel.setLabel(getString(R.string.minute));
        endMinuteWheel.setCurrentItem(Integer.parseInt(segmentArr[1]));
        endMinuteWheel.setTextSize(width,3);

        //week
        allWeekCb = (CheckBox) findViewById(R.id.checkbox_allweek);
        mondayCb = (CheckBox) findViewById(R.id.checkbox_monday);
        tuesdayCb = (CheckBox) findViewById(R.id.checkbox_tuesday);
        wednesdayCb = (CheckBox) findViewById(R.id.checkbox_wednesday);
        thursdayCb = (CheckBox) findViewById(R.id.checkbox_thursday);
        // The Friday box uses the id checkbox_firday, and onCheckedChanged matches the same id.
        fridayCb = (CheckBox) findViewById(R.id.checkbox_firday);
        saturdayCb = (CheckBox) findViewById(R.id.checkbox_saturday);
        sundayCb = (CheckBox) findViewById(R.id.checkbox_sunday);

        //初始化周几选中状态
        if (silenceData.week == 127) {
            // 127 is all seven bits set, that is, every day selected.
            allWeekCb.setChecked(true);
        }

        // c[i] receives bit i of week, read from the right end of the binary string. Slots past
        // the string length keep the char default of zero and count as unchecked. For example,
        // week 62 is "111110": c[0] is '0' (Sunday off), c[1] to c[5] are '1' (Monday to Friday
        // on) and c[6] stays zero (Saturday off).
        char[] c = new char[7];
        String t = Integer.toBinaryString(silenceData.week);
        for (int i = 0; i < t.length(); i++) {
            c[i] = t.charAt(t.length() - 1 - i);
        }
        // Bit order runs from Sunday at bit 0 to Saturday at bit 6, matching the amounts added or
        // removed in onCheckedChanged.
        if (c[0] == '1') {
            sundayCb.setChecked(true);
        }
        if (c[1] == '1') {
            mondayCb.setChecked(true);
        }
        if (c[2] == '1') {
            tuesdayCb.setChecked(true);
        }
        if (c[3] == '1') {
            wednesdayCb.setChecked(true);
        }
        if (c[4] == '1') {
            thursdayCb.setChecked(true);
        }
        if (c[5] == '1') {
            fridayCb.setChecked(true);
        }
        if (c[6] == '1') {
            saturdayCb.setChecked(true);
        }

        // Listeners are attached only after the boxes are seeded, so the setChecked calls above
        // leave week unchanged.
        allWeekCb.setOnCheckedChangeListener(this);
        mondayCb.setOnCheckedChangeListener(this);
        tuesdayCb.setOnCheckedChangeListener(this);
        wednesdayCb.setOnCheckedChangeListener(this);
        thursdayCb.setOnCheckedChangeListener(this);
        fridayCb.setOnCheckedChangeListener(this);
        saturdayCb.setOnCheckedChangeListener(this);
        sundayCb.setOnCheckedChangeListener(this);

        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    /**
     * Sets the all-week box to match whether week equals 127. The listener is detached around
     * setChecked so this sync never reaches the all-week case in onCheckedChanged, which would
     * check or uncheck every day box.
     */
    private void syncAllWeekCb() {
        allWeekCb.setOnCheckedChangeListener(null);
        if (silenceData.week == 127) {
            allWeekCb.setChecked(true);
        } else {
            allWeekCb.setChecked(false);
        }
        allWeekCb.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            initViews();
        }
    }

    /**
     * Shows the loading indicator and sends params through the presenter. On a network error the
     * indicator is hidden and a no-connection toast is shown. On a reply the result is cast to
     * BasicResult, and only code 0 sets result 99 and closes the screen. Any other code just hides
     * the indicator and keeps the screen open with the edits.
     */
    public void submitSilence(BasicParams params) {

        showLoading();
        presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((BasicResult) result);
            }


            @Override
            public void onError(VolleyError e) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }

            public void handleResult(BasicResult result) {
                hideLoading();
                if (result.code == 0) {
                    setResult(99);
                    finish();
                }
            }
        }));
    }

    /**
     * Each day box adds its bit to week when checked and subtracts it when unchecked: Sunday 1,
     * Monday 2, Tuesday 4, up to Saturday 64. CompoundButton calls the listener only when the
     * state really changes. Checking the all-week box therefore triggers only the day boxes still
     * unchecked; from 62, only Sunday and Saturday fire, giving 62 + 1 + 64 = 127.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_allweek:
                MobclickAgent.onEvent(this,"SilenceSettingAct_allWeek");
                mondayCb.setChecked(isChecked);
                tuesdayCb.setChecked(isChecked);
                wednesdayCb.setChecked(isChecked);
                thursdayCb.setChecked(isChecked);
                fridayCb.setChecked(isChecked);
                saturdayCb.setChecked(isChecked);
                sundayCb.setChecked(isChecked);
                break;
            // Sunday is bit 0, so it moves week by 1. After each day change the all-week box is
            // re-synced, so unticking one day clears it.
            case R.id.checkbox_sunday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_sunday");
                if (!isChecked) {
                    silenceData.week--;
                } else {
                    silenceData.week++;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_monday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_monday");
                if (!isChecked) {
                    silenceData.week -= 2;
                } else {
                    silenceData.week += 2;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_tuesday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_tuesday");
                if (!isChecked) {
                    silenceData.week -= 4;
                } else {
                    silenceData.week += 4;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_wednesday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_wednesday");
                if (!isChecked) {
                    silenceData.week -= 8;
                } else {
                    silenceData.week += 8;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_thursday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_thursday");
                if (!isChecked) {
                    silenceData.week -= 16;
                } else {
                    silenceData.week += 16;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_firday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_firday");
                if (!isChecked) {
                    silenceData.week -= 32;
                } else {
                    silenceData.week += 32;
                }
                syncAllWeekCb();
                break;
            case R.id.checkbox_saturday:
                MobclickAgent.onEvent(this,"SilenceSettingAct_saturday");
                if (!isChecked) {
                    silenceData.week -= 64;
                } else {
                    silenceData.week += 64;
                }
                syncAllWeekCb();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the presenter each time the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                MobclickAgent.onEvent(this,"SilenceSettingAct_back");
                finish();
                break;

            case R.id.save_btn:
                MobclickAgent.onEvent(this,"SilenceSettingAct_save");
                // getCurrentItem returns the wheel index, which equals the hour or minute because
                // the adapters start at 0.
                int beginHours = beginHourWheel.getCurrentItem();
                int beginMinutes = beginMinuteWheel.getCurrentItem();
                int endHours = endHourWheel.getCurrentItem();
                int endMinutes = endMinuteWheel.getCurrentItem();

                // Begin must be strictly earlier than end on the same day. A period crossing
                // midnight, such as 22:00 to 06:00, is refused, and so is a begin equal to the
                // end. On refusal only a toast is shown and silenceData keeps its old times.
                if (beginHours > endHours) {
                    ToastUtil.show(getApplicationContext(), R.string.endtime_later_than_starttime);
                    break;
                }

                if (beginHours == endHours && beginMinutes >= endMinutes) {
                    ToastUtil.show(getApplicationContext(), R.string.endtime_later_than_starttime);
                    break;
                }

                // Times are written back as zero-padded HH:mm: hour 7 and minute 5 become "07:05",
                // and 13 and 45 become "13:45".
                if (beginHours < 10) {
                    silenceData.begintime = "0" + beginHours;
                } else {
                    silenceData.begintime = beginHours + "";
                }
                if (beginMinutes < 10) {
                    silenceData.begintime += ":0" + beginMinutes;
                } else {
                    silenceData.begintime += (":" + beginMinutes);
                }
                if (endHours < 10) {
                    silenceData.endtime = "0" + endHours;
                } else {
                    silenceData.endtime = endHours + "";
                }
                if (endMinutes < 10) {
                    silenceData.endtime += ":0" + endMinutes;
                } else {
                    silenceData.endtime += (":" + endMinutes);
                }
                // An empty day mask is replaced with the mask from ScheduleUtils.getWeekdayBitmask
                // before sending.
                if (silenceData.week == 0) {
                    silenceData.week = ScheduleUtils.getWeekdayBitmask();
                }

                // User id and key from the app config cache go into the request along with the
                // terminal id.
                AppConfigCache cache = new AppConfigCache();
                String userId = cache.getUserId();
                String userKey = cache.getUserKey();

                // A record without silenceid is created with SaveSilenceParams. Otherwise the
                // existing record is updated with UpdateSilenceParams, which also carries the id.
                // Both send isopen as it came in, since this screen never changes it.
                if (silenceData.silenceid == null) {
                    submitSilence(new SaveSilenceParams(userKey, userId, terminal.terminalid,
                            silenceData.begintime, silenceData.endtime, silenceData.isopen, silenceData.week));
                }//新增
                else {
                    submitSilence(new UpdateSilenceParams(userKey, userId, terminal.terminalid, silenceData.begintime,
                            silenceData.endtime, silenceData.isopen, silenceData.week, silenceData.silenceid));
                }

                break;
            default:
                break;
        }
    }
}
