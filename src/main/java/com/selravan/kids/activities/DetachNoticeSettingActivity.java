/*
 * Lets the user edit one terminal's detach notice (a daily time window plus a set of weekdays) and
 * saves it to the server. onCreate reads the terminal and notice from the intent extras, and the
 * first onResume builds the views, seeding the wheels from the notice's "HH:mm" times and the
 * checkboxes from its week bitmask. The checkbox listener keeps notice.week in step with each box
 * as it changes. On save, onClick checks the window and writes the times and week back into the
 * notice. It then sends a save request, or an update request if the notice already has a detachId;
 * a code-0 reply sets result 99 and closes the screen.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.SaveDetachNoticeParams;
import com.selravan.kids.network.socket.request.UpdateDetachNoticeParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryDetachNoticeResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.wheelview.WheelView;
import com.selravan.kids.view.wheelview.NumericWheelAdapter;
import com.selravan.kids.xsl.R;
import com.selravan.kids.cache.AppConfigCache;
import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.ScheduleUtils;
import app.util.ToastUtil;

public class DetachNoticeSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TerminallistResult.Terminal terminal;
	private QueryDetachNoticeResult.Data notice;
	
	private BasePresenter presenter;
	/**
	 * Makes initViews run only on the first onResume, so returning to the screen does not rebuild
	 * the wheels or re-add day bits to notice.week.
	 */
	private boolean needsInit;
	
	private WheelView beginHourWheel, beginMinuteWheel, endHourWheel, endMinuteWheel;
	private CheckBox allWeekBox, mondayBox,tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox;
	
	/**
	 * Needs terminal and notice to be set, and beginTime and endTime must split on ':' into two
	 * integer parts, e.g. "07:30" gives 7 and 30. The parsed numbers are used directly as wheel
	 * positions, and save reads the positions back as hours and minutes.
	 */
	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		UserTerminalCache cache = new UserTerminalCache(terminal.userterminalid);
		initTitleBar(cache.getTerminalInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.notice_time));
		
		int scrWidth = DisplayUtils.getScreenWidth(this);
		int wheelSize = DensityUtil.getTextSize(scrWidth);
		
		String[] tmps = notice.beginTime.split(":");
		beginHourWheel = (WheelView) findViewById(R.id.wheelView_changeHour);
		beginMinuteWheel = (WheelView) findViewById(R.id.wheelView_changeMinute);
		beginHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		beginHourWheel.setCyclic(true);		
		beginHourWheel.setCurrentItem(Integer.parseInt(tmps[0]));
		beginHourWheel.setLabel(getString(R.string.hour));
		beginHourWheel.setTextSize(wheelSize, 3);
		beginMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));		
		beginMinuteWheel.setCyclic(true);
		beginMinuteWheel.setLabel(getString(R.string.minute));
		beginMinuteWheel.setCurrentItem(Integer.parseInt(tmps[1]));
		beginMinuteWheel.setTextSize(wheelSize, 3);
		
		tmps = notice.endTime.split(":");
		endHourWheel = (WheelView) findViewById(R.id.wheelView_changeHour2);
		endMinuteWheel = (WheelView) findViewById(R.id.wheelView_changeMinute2);
		endHourWheel.setAdapter(new NumericWheelAdapter(0, 23));
		endHourWheel.setCyclic(true);
		endHourWheel.setCurrentItem(Integer.parseInt(tmps[0]));
		endHourWheel.setLabel(getString(R.string.hour));
		endHourWheel.setTextSize(wheelSize, 3);
		endMinuteWheel.setAdapter(new NumericWheelAdapter(0, 59));		
		endMinuteWheel.setCyclic(true);
		endMinuteWheel.setLabel(getString(R.string.minute));
		endMinuteWheel.setCurrentItem(Integer.parseInt(tmps[1]));
		endMinuteWheel.setTextSize(wheelSize, 3);
		
		allWeekBox = (CheckBox) findViewById(R.id.checkbox_allweek);
		mondayBox = (CheckBox) findViewById(R.id.checkbox_monday);
		tuesdayBox = (CheckBox) findViewById(R.id.checkbox_tuesday);
		wednesdayBox = (CheckBox) findViewById(R.id.checkbox_wednesday);
		thursdayBox = (CheckBox) findViewById(R.id.checkbox_thursday);
		fridayBox = (CheckBox) findViewById(R.id.checkbox_firday);
		saturdayBox = (CheckBox) findViewById(R.id.checkbox_saturday);
		sundayBox = (CheckBox) findViewById(R.id.checkbox_sunday);
		
		// 127 is 1+2+4+8+16+32+64, so all seven day bits are set.
		if (notice.week == 127) {
			allWeekBox.setChecked(true);
		}
		
		// week is a bitmask: bit 0 is Sunday, bit 6 is Saturday
		char[] tmpArray = new char[7];
		String binString = Integer.toBinaryString(notice.week);
		for (int i = 0; i < binString.length(); ++i) {
			tmpArray[i] = binString.charAt(binString.length() - 1 - i);
		}
		
		if (tmpArray[0] == '1') sundayBox.setChecked(true);
		if (tmpArray[1] == '1') mondayBox.setChecked(true);
		if (tmpArray[2] == '1') tuesdayBox.setChecked(true);
		if (tmpArray[3] == '1') wednesdayBox.setChecked(true);
		if (tmpArray[4] == '1') thursdayBox.setChecked(true);
		if (tmpArray[5] == '1') fridayBox.setChecked(true);
		if (tmpArray[6] == '1') saturdayBox.setChecked(true);
		// Listeners are attached only after the initial setChecked calls; otherwise seeding the
		// boxes would add each day's bit to notice.week a second time.
		allWeekBox.setOnCheckedChangeListener(this);
		mondayBox.setOnCheckedChangeListener(this);
		tuesdayBox.setOnCheckedChangeListener(this);
		wednesdayBox.setOnCheckedChangeListener(this);
		thursdayBox.setOnCheckedChangeListener(this);
		fridayBox.setOnCheckedChangeListener(this);
		saturdayBox.setOnCheckedChangeListener(this);
		sundayBox.setOnCheckedChangeListener(this);	
		
		findViewById(R.id.save_btn).setOnClickListener(this);
	}
	
	/**
	 * The listener is removed while the all-week box is synced, so the change does not reach the
	 * all-week case of onCheckedChanged, which would force every day box to match.
	 */
	private void updateAllWeekBox() {
		allWeekBox.setOnCheckedChangeListener(null);
		if (notice.week == 127) allWeekBox.setChecked(true);
		else allWeekBox.setChecked(false);
		allWeekBox.setOnCheckedChangeListener(this);
	}

	
	
	/**
	 * Shows the loading indicator, then hides it in both callbacks. A network error shows a
	 * no-connection toast, and a reply with a nonzero code leaves the screen open without a
	 * message.
	 */
	public void sendRequest(BasicParams basicParams) {
		showLoading();
		SocketRequest request = new SocketRequest(basicParams, new NetworkListener() {

			@Override
			public void onSuccess(Object result) {
				handleResult((BasicResult) result);
			}

			@Override
			public void onError(com.android.volley.VolleyError error) {
				hideLoading();
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}

			public void handleResult(BasicResult result) {
				hideLoading();
				if (result.code == 0) {
					// Result 99 tells the calling screen the notice was stored.
					setResult(99);
					finish();
				}
			}
			
		});
		presenter.loadDataFromServer(request);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each day adds or subtracts its bit value. CompoundButton calls this only when a box
		// really changes state, so ticking all-week adds bits only for days that were unchecked.
		// For example, week 5 gains 2+8+16+32+64 and reaches 127.
		switch(buttonView.getId()) {
		case R.id.checkbox_allweek:
			// Each setChecked here that changes a day box runs that day's case below, which
			// updates notice.week and the all-week box.
			mondayBox.setChecked(isChecked);
			tuesdayBox.setChecked(isChecked);
			wednesdayBox.setChecked(isChecked);
			thursdayBox.setChecked(isChecked);
			fridayBox.setChecked(isChecked);
			saturdayBox.setChecked(isChecked);
			sundayBox.setChecked(isChecked);
			break;
		case R.id.checkbox_sunday:
			if (!isChecked) notice.week -= 1;
			else notice.week += 1;
			updateAllWeekBox();
			break;
		case R.id.checkbox_monday:
			if (!isChecked) notice.week -= 2;
			else notice.week += 2;
			updateAllWeekBox();
			break;
		case R.id.checkbox_tuesday:
			if (!isChecked) notice.week -= 4;
			else notice.week += 4;
			updateAllWeekBox();
			break;
		case R.id.checkbox_wednesday:
			if (!isChecked) notice.week -= 8;
			else notice.week += 8;
			updateAllWeekBox();
			break;
		case R.id.checkbox_thursday:
			if (!isChecked) notice.week -= 16;
			else notice.week += 16;
			updateAllWeekBox();
			break;
		case R.id.checkbox_firday:
			if (!isChecked) notice.week -= 32;
			else notice.week += 32;
			updateAllWeekBox();
			break;
		case R.id.checkbox_saturday:
			if (!isChecked) notice.week -= 64;
			else notice.week += 64;
			updateAllWeekBox();
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.save_btn:
			
			int startHour = beginHourWheel.getCurrentItem();
			int startMinute = beginMinuteWheel.getCurrentItem();
			int endHour = endHourWheel.getCurrentItem();
			int endMinute = endMinuteWheel.getCurrentItem();
			
			// The window must end later on the same day. Start 22:00 with end 06:00 is rejected,
			// and so are equal times such as 08:15 to 08:15.
			if(startHour>endHour) {
				ToastUtil.show(getApplicationContext(), R.string.endtime_later_than_starttime);
				return;
			} else if(startHour==endHour) {
				if(startMinute>=endMinute) {
					ToastUtil.show(getApplicationContext(), R.string.endtime_later_than_starttime);
					return;
				}
			} 
			
			
			// Times are zero-padded to "HH:mm", e.g. hour 7 and minute 5 become "07:05", the same
			// form initViews parses.
			if (startHour < 10) notice.beginTime = "0" + startHour;
			else notice.beginTime = "" + startHour;
			if (startMinute < 10) notice.beginTime += ":0" + startMinute;
			else notice.beginTime += ":" + startMinute;
			
			if (endHour < 10) notice.endTime = "0" + endHour;
			else notice.endTime = "" + endHour;
			if (endMinute < 10) notice.endTime += ":0" + endMinute;
			else notice.endTime += ":" + endMinute;
			
			// If no day is chosen, the week is replaced with ScheduleUtils.getWeekdayBitmask()
			// before sending.
			if(notice.week==0) notice.week = ScheduleUtils.getWeekdayBitmask();
			
			AppConfigCache cache = new AppConfigCache();
			String userId = cache.getUserId();
			String userKey = cache.getUserKey();
			// A notice without a detachId is created on the server; otherwise the existing one is
			// updated by its id.
			if (notice.detachId == null) {
				sendRequest(new SaveDetachNoticeParams(userKey, userId, terminal.terminalid, notice.beginTime, notice.endTime, notice.isOpen, notice.week));
			} else {
				sendRequest(new UpdateDetachNoticeParams(userKey, userId, terminal.terminalid, notice.beginTime, notice.endTime, notice.isOpen, notice.week, notice.detachId));
			}
			break;
		case R.id.title_bar_left_iv:
			finish();
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detach_notice_setting);
		// initViews dereferences both extras, so this screen must be started with "terminal" and
		// "notice".
		terminal = getIntent().getParcelableExtra("terminal");
		notice = getIntent().getParcelableExtra("notice");
		presenter = new BasePresenter();
		needsInit = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (needsInit) {
			needsInit = false;
			initViews();
		}
	}
	
}
