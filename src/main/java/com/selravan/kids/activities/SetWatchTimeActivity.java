/*
 * Lets the user pick a date and a time for the current terminal and sends them to the server as
 * one date-time string. The chosen values are kept as text in dateText and timeText: initViews
 * seeds them with the current moment, the picker dialogs parse them to preset their wheels and
 * overwrite them on selection, and submitWatchTime joins them. A BasePresenter created in onCreate
 * carries the socket request and is stopped in onStop. onCreate must fetch the terminal before
 * initViews runs, because initViews reads its ids for the title bar.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SetWatchTimeParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.TimePickerDialog;
import com.selravan.kids.view.dialog.WheelDatePickerDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置手表时间
 */
public class SetWatchTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate from getCurrentTerminal; initViews and submitWatchTime both read its ids, so
	 * it must be set before either runs.
	 */
	private TerminallistResult.Terminal terminal;

	private BasePresenter presenter;

	private TextView dateTextView;
	private TextView timeTextView;

	private Button submitButton;

	/**
	 * Date as yyyy-MM-dd and time as HH:mm; the pickers split these on '-' and ':' and rely on
	 * exactly these shapes.
	 */
	private String dateText;
	private String timeText;

	/**
	 * Formats the present moment: tag 0 gives the yyyy-MM-dd date, tag 1 the 24-hour HH:mm time,
	 * and any other tag the empty string.
	 */
	private String formatNow(int tag) {
		String result = "";
		if (tag == 0) { // 获取年月日
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
			String dd = d.format(new Date());
			result = dd;
		} else if (tag == 1) { // 获取时分
			SimpleDateFormat d = new SimpleDateFormat("HH:mm");
			String dd = d.format(new Date());
			result = dd;
		}
		return result;
	}

	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid, terminal.userterminalid,
				getString(R.string.datetime));

		submitButton = (Button) findViewById(R.id.submit_bt);
		dateTextView = (TextView) findViewById(R.id.date_tv);
		timeTextView = (TextView) findViewById(R.id.time_tv);

		dateTextView.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Both texts start at the current moment, so submitting without opening a picker sends the
		// present date and time.
		dateText = formatNow(0);
		timeText = formatNow(1);
		timeTextView.setText(timeText);
		dateTextView.setText(dateText);
	}

	/**
	 * 提交设置手表时间
	 */
	private void submitWatchTime() {
		AppConfigCache cache = new AppConfigCache();
		// Space-joined, so the server gets a value shaped like yyyy-MM-dd HH:mm.
		String datetime = dateText + " " + timeText;
		SetWatchTimeParams params = new SetWatchTimeParams(
				cache.getUserKey(),
				cache.getUserId(),
				terminal.terminalid,
				datetime);
		presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener() {
			public void onResult(BasicResult result) {
				// Code 0 shows the success toast; any other code shows the generic failure toast.
				if (result.code == 0) {
					ToastUtil.show(getApplicationContext(), getString(R.string.main_operate_success));
				} else {
					ToastUtil.show(getApplicationContext(), getString(R.string.failed));
				}
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}

			@Override
			public void onSuccess(Object o) {
				// The response arrives untyped and is cast to BasicResult; any other type would
				// throw ClassCastException here.
				onResult((BasicResult) o);
			}
		}));
	}

	/**
	 * Preset values for the pickers; month is zero-based, as Calendar.MONTH is.
	 */
	int year = 0;
	int month = 0;
	int day = 0;

	int hour = 0;
	int minute = 0;

	private void showTimePicker() {
		// Falls back to the clock when the time text is empty; otherwise it parses the HH:mm text,
		// so 09:30 gives hour 9 and minute 30.
		if (TextUtils.isEmpty(timeText)) {
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		} else {
			String[] arr = timeText.split(":");
			hour = Integer.parseInt(arr[0]);
			minute = Integer.parseInt(arr[1]);
		}
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog
				.OnTimeSetListener() {
			@Override
			public void onTimeSet(int selectedYear, int selectedMonth, int selectedDay, int selectedHour, int selectedMinute) {
				String hour;
				String min;
				// Pads each part to two digits so the text keeps the HH:mm shape the parse above
				// relies on: hour 7 and minute 5 give 07:05.
				if (selectedHour < 10) {
					hour = "0" + selectedHour;
				} else {
					hour = selectedHour + "";
				}
				if (selectedMinute < 10) {
					min = "0" + selectedMinute;
				} else {
					min = selectedMinute + "";
				}
				timeText = hour + ":" + min;
				timeTextView.setText(timeText);
			}
		}, hour, minute);
		timePickerDialog.show();
	}

	private void showDatePicker() {
		if (TextUtils.isEmpty(dateText)) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		} else {
			String[] arr = dateText.split("-");
			year = Integer.parseInt(arr[0]);
			// The text holds a one-based month, so 1 is subtracted to match the zero-based
			// Calendar value used in the fallback branch.
			month = Integer.parseInt(arr[1]) - 1;
			day = Integer.parseInt(arr[2]);
		}
		WheelDatePickerDialog datePickerDialog = new WheelDatePickerDialog(this, new WheelDatePickerDialog
				.DateSelectListener() {
			@Override
			public void onDateSelected(int selectedYear, int selectedMonth, int selectedDay, int selectedHour, int selectedMinute) {
				String month, day;
				// Pads month and day to two digits, so month 3 and day 9 become 03 and 09, keeping
				// the yyyy-MM-dd shape; the month is written exactly as the dialog delivers it.
				if (selectedMonth < 10) {
					month = "0" + selectedMonth;
				} else {
					month = String.valueOf(selectedMonth);
				}
				if (selectedDay < 10) {
					day = "0" + selectedDay;
				} else {
					day = String.valueOf(selectedDay);
				}
				dateText = selectedYear + "-" + month + "-" + day;
				dateTextView.setText(dateText);
			}
		}, year, month, day, null);
		datePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.date_tv:
				showDatePicker();
				// Each action also logs a named analytics event after its handler runs.
				MobclickAgent.onEvent(this, "SetWatchTimeAct_date");
				break;
			case R.id.time_tv:
				showTimePicker();
				MobclickAgent.onEvent(this, "SetWatchTimeAct_time");
				break;
			case R.id.submit_bt:
				submitWatchTime();
				MobclickAgent.onEvent(this, "SetWatchTimeAct_submit");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_watch_time);

		terminal = getCurrentTerminal();
		presenter = new BasePresenter();
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passes the stop on to the presenter that carries this screen's requests.
		presenter.onStop();
	}
}
