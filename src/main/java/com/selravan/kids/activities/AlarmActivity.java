/*
 * Lists a terminal's alarms fetched from the server and lets the user add, edit, delete and switch
 * them on or off. onCreate reads the current terminal and the user credentials, builds the views,
 * then loads the alarms, and every server call goes through presenter. The alarms list is replaced
 * on each successful load and is shared by the adapter, the click handlers and the switch
 * listener. Adding or editing opens AlarmSettingActivity for a result, and a reply of 99 reloads
 * the list.
 */
package com.selravan.kids.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.DeleteAlarmParams;
import com.selravan.kids.network.socket.request.QueryAlarmParams;
import com.selravan.kids.network.socket.request.UpdateAlarmParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryAlarmResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.SocketClient;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//闹钟
public class AlarmActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullRefreshListView alarmListView;
	private AlarmAdapter adapter;
	/**
	 * Alarms from the last successful query, and null until then, which getCount treats as an
	 * empty list. The adapter indexes it by row position, while the click handlers first subtract
	 * one from the list-view position.
	 */
	private List<QueryAlarmResult.Data> alarms;
	private Button addAlarmBtn;
	private View noAlarmsView;
	/**
	 * Shown in place of an alarm name that is null or empty.
	 */
	private String defaultAlarmName;
	private String userId;
	/**
	 * Drawable ids set in onCreate; popIconRes is the image shown in the empty-list pop-up.
	 */
	int popIconRes, selectedIconRes, alarmIconRes;
	/**
	 * True only between a pull gesture and the reply to the load it starts, so the reply knows to
	 * end the refresh animation rather than just update the timestamp.
	 */
	private boolean isRefreshing;
	TerminalStateManager terminalStatus;

	private boolean isTerminalOnline;
	private TerminallistResult.Terminal terminal;
	private BasePresenter presenter;
	/**
	 * userKey and userId come from AppConfigCache in onCreate and are sent with every request.
	 */
	private String userKey;
	private TextView alarmCountView;

	/**
	 * Requires terminal to be set already, since its ids feed the title bar and the user-terminal
	 * cache.
	 */
	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		addAlarmBtn = (Button) findViewById(R.id.add_alarm_ibt);
		addAlarmBtn.setOnClickListener(this);
		UserTerminalCache utCache = new UserTerminalCache(
				terminal.userterminalid);
		QueryUserTerminalInfoResult.Data user = utCache.getTerminalInfo();
        String titleText = getString(R.string.alarm_settings);
        // The default locale's language is upper-cased and compared with ZH. Chinese locales get
        // the localized title, and all others get the literal text Back.
        if("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {//中文环境
            initTitleBar(user, terminal.terminalid, terminal.userterminalid, titleText);
        } else {//非中文环境
            initTitleBar(user, terminal.terminalid, terminal.userterminalid, "Back");
        }
		defaultAlarmName = getString(R.string.alarm_name_1);
		alarmListView = (PullRefreshListView) findViewById(R.id.alarm_listview);
		alarmListView.setCanRefresh(true);
		alarmListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {

			@Override
			public void onRefresh() {
                isRefreshing = true;
				loadAlarms();
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter = new AlarmAdapter(this);
		alarmListView.setAdapter(adapter);

		alarmListView.setOnItemClickListener(this);
		alarmListView.setOnItemLongClickListener(this);
		((TextView) findViewById(R.id.list_type_tv))
				.setText(R.string.last_alarm_count);
		// Shows how many more alarms can be added and is filled in after each successful load.
		alarmCountView = (TextView) findViewById(R.id.alarm_count_tv);
		noAlarmsView = findViewById(R.id.no_alarms_pop);
		((ImageView) findViewById(R.id.pop_iv)).setImageResource(popIconRes);
		((TextView) findViewById(R.id.pop_tv)).setText(R.string.no_alarms);
	}

	// 获取闹钟
	private void loadAlarms() {
		// Queries the current terminal's alarms; the loading indicator shown here is hidden by
		// either callback.
		showLoading();
		QueryAlarmParams param = new QueryAlarmParams(userKey,
				terminal.terminalid);
		presenter.loadDataFromServer(new SocketRequest(param,
				new NetworkListener<QueryAlarmResult>() {

					@Override
					public void onSuccess(QueryAlarmResult response) {
						hideLoading();
                        // After a pull gesture the timestamp ends the refresh; otherwise it only
                        // updates the time shown.
                        String refreshTime = getString(R.string.refresh_time)
								+ new SimpleDateFormat("MM-dd HH:mm:ss")
										.format(new Date());
                        if (isRefreshing) {
                            isRefreshing = false;
                            alarmListView.onRefreshComplete(refreshTime);
                        } else {
                            alarmListView.setRefreshTime(refreshTime);
                        }
						// A non-zero code leaves the list, counter and button as they were,
						// although loading is already hidden.
						if (response.code == 0) {
							alarms = response.result;
							if (alarms.size() == 0) {
								noAlarmsView.setVisibility(View.VISIBLE);
							} else {
								noAlarmsView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// Up to five alarms are allowed. With 3 alarms the counter shows 2 and
							// the add button stays visible; with 5 it shows 0 and the button turns
							// INVISIBLE, which keeps its layout space.
							int alarmCount = 5 - alarms.size();
							if (alarmCount > 0) {
								addAlarmBtn.setVisibility(View.VISIBLE);
							} else {
								addAlarmBtn.setVisibility(View.INVISIBLE);
							}
							alarmCountView.setText(String.valueOf(alarmCount));
						}
					}

					@Override
					public void onError(com.android.volley.VolleyError error) {
						hideLoading();
						if (isRefreshing) {
							isRefreshing = false;
							alarmListView.onRefreshComplete(getString(R.string.refresh_time)
									+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
						}
						ToastUtil.show(getApplicationContext(),
								R.string.app_no_connection);
					}

				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by both add and edit. Only result code 99 triggers a reload, and
		// any other result leaves the list untouched.
		if (requestCode == 1 && resultCode == 99) {
			loadAlarms();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(this,"alarmAct_back");
			finish();
			break;
		// A new alarm is prefilled with today's weekday as a single flag and the current time,
		// then sent with the terminal to the setting screen.
		case R.id.add_alarm_ibt:
			MobclickAgent.onEvent(this,"alarmAct_add_alarm");
			Intent i = new Intent(this, AlarmSettingActivity.class);
			QueryAlarmResult.Data d = new QueryAlarmResult.Data();
			Calendar now = Calendar.getInstance();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			// Each weekday maps to one power of two: Saturday takes 1, Sunday 2, and Monday to
			// Friday rise from 4 to 64.
			switch (now.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				d.week = 2;
				break;
			case Calendar.MONDAY:
				d.week = 4;
				break;
			case Calendar.TUESDAY:
				d.week = 8;
				break;
			case Calendar.WEDNESDAY:
				d.week = 16;
				break;
			case Calendar.THURSDAY:
				d.week = 32;
				break;
			case Calendar.FRIDAY:
				d.week = 64;
				break;
			case Calendar.SATURDAY:
				d.week = 1;
				break;
			}
			// Only the minute is padded to two digits, so 09:05 local time gives 9:05 and 14:30
			// gives 14:30.
			if (minute < 10) {
				d.time = hour + ":0" + minute;
			} else {
				d.time = hour + ":" + minute;
			}
			i.putExtra("alarm", d);
			i.putExtra("terminal", terminal);
			startActivityForResult(i, 1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(this,"alarmAct_AlarmSetting");
		Intent i = new Intent(this, AlarmSettingActivity.class);
		i.putExtra("terminal", terminal);
		// The code treats position 1 as the first alarm, so it subtracts one before indexing
		// alarms and passes that alarm as the edit target.
		i.putExtra("alarm", alarms.get(position - 1));
		startActivityForResult(i, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MobclickAgent.onEvent(this,"alarmAct_Cancel_Alarm");
		// Uses the same shifted index to find the alarm id. Returning true consumes the long
		// press, so no item click follows it.
		new DeleteAlarmDialog(this, alarms.get(position - 1).alarmid).show();
		return true;
	}

	/**
	 * Confirmation dialog holding one alarm id; confirming sends the delete request and cancelling
	 * only dismisses it.
	 */
	private class DeleteAlarmDialog extends Dialog {
		String alarmId;

        public DeleteAlarmDialog(Context context, String alarmId) {
			super(context);
			this.alarmId = alarmId;
		}

        /**
         * Centers the dialog at the screen width minus 30 dp on a transparent window background,
         * so only the layout's own drawing shows.
         */
        public void applyWindowLayout() {
			Window window = getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			lp.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
			window.setAttributes(lp);
			window.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
		}

		public void bindButtons() {
			((TextView) findViewById(R.id.myTerminal))
					.setText(getString(R.string.delete));
			((TextView) findViewById(R.id.dialog_msg_tv))
					.setText(getString(R.string.confirm_delete));
			// Acts only on ACTION_UP and returns false, so the touch still reaches the button's
			// normal handling. The dialog is dismissed before the request is sent.
			findViewById(R.id.sureBtn).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								dismiss();
								showLoading();
								DeleteAlarmParams param = new DeleteAlarmParams(
										userKey, userId,
										terminal.terminalid, alarmId);
								presenter
										.loadDataFromServer(new SocketRequest(
												param,
												new NetworkListener<BasicResult>() {

													@Override
													public void onSuccess(
															BasicResult response) {
														// On success the reload shows loading again and its
														// callbacks hide it. A non-zero code only hides
														// loading and shows no message.
														if (response.code == 0) {
															ToastUtil
																	.show(getContext(),
																			R.string.delete_success);
															loadAlarms();
														} else {
															hideLoading();
														}
													}

													@Override
													public void onError(
															com.android.volley.VolleyError error) {
														hideLoading();
														ToastUtil
																.show(getContext(),
																		R.string.app_no_connection);
													}

												}));

							}
							return false;
						}
					});
			findViewById(R.id.cancelBtn).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								dismiss();
							}
							return false;
						}
					});
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title feature must be requested before setContentView. Window sizing and button
			// wiring need the inflated layout, so they come after it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_cancelterminal);
			this.applyWindowLayout();
			this.bindButtons();
		}
	}

	/**
	 * Listener for one row's switch: it restyles that row's views, then writes the new on/off
	 * state to the alarm and to the server.
	 */
	private class AlarmSwitchListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		ImageView checkIcon;
		TextView timeText, typeText, switchStateText, nameText;
		int position;
		RelativeLayout itemLayout;

		public AlarmSwitchListener(ImageView checkIcon, TextView timeText,
				TextView typeText, TextView switchState, int position,
				TextView nameText, RelativeLayout itemLayout) {
			this.checkIcon = checkIcon;
			this.timeText = timeText;
			this.typeText = typeText;
			this.switchStateText = switchState;
			this.position = position;
			this.nameText = nameText;
			this.itemLayout = itemLayout;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Without a network connection nothing is sent; a toast is shown and the switch is set
			// back to its previous state.
			if (SocketClient
					.isNetworkConnected(AlarmActivity.this.getApplicationContext())) {
				if (isChecked) {
					int color = getResources().getColor(R.color.text1);
					timeText.setTextColor(color);
					typeText.setTextColor(color);
					nameText.setTextColor(color);
					switchStateText.setText(getString(R.string.alarm_switch_on));
					switchStateText.setTextColor(color);
					itemLayout.setSelected(false);
					checkIcon.setSelected(false);
				} else {
					int color = getResources().getColor(R.color.text2);
					timeText.setTextColor(color);
					typeText.setTextColor(color);
					nameText.setTextColor(color);
					switchStateText.setText(getString(R.string.alarm_switch_off));
					switchStateText.setTextColor(color);
					itemLayout.setSelected(true);
					checkIcon.setSelected(true);
				}
				// The alarm is changed in place so the next getView shows the new state. The
				// update carries all the alarm's fields and has no response listener, so a server
				// failure is not reported here.
				QueryAlarmResult.Data alarm = alarms.get(position);
				alarm.isopen = isChecked ? 1 : 0;
				UpdateAlarmParams param = new UpdateAlarmParams(userKey,
						userId, terminal.terminalid, alarm.alarmid,
						alarm.time, alarm.isopen, alarm.ringid, alarm.week,
						alarm.name);
				presenter.loadDataFromServer(new SocketRequest(param, null));
			} else {
				ToastUtil.show(getApplicationContext(),
						R.string.app_no_connection);
				buttonView.setChecked(!isChecked);
			}
		}
	}

	/**
	 * Adapter over alarms; getItem and getItemId return placeholders, so rows reach their data
	 * only through alarms by position.
	 */
	public class AlarmAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public AlarmAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alarms == null ? 0 : alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not used.
			View view = inflater.inflate(R.layout.alarmclock_list_item, null);
			ImageView checkIcon = (ImageView) view
					.findViewById(R.id.alarm_checkbox_icon);
			TextView timeText = (TextView) view
					.findViewById(R.id.alarm_textview_time);
			TextView typeText = (TextView) view
					.findViewById(R.id.alarm_textview_type);
			TextView switchStateText = (TextView) view
					.findViewById(R.id.alarm_textview_switchstate);
			CheckBox switchBox = (CheckBox) view
					.findViewById(R.id.alarm_checkbox_switch);
			TextView nameText = (TextView) view
					.findViewById(R.id.alarm_name_tv);
			RelativeLayout itemLayout = (RelativeLayout) view
					.findViewById(R.id.alarm_item_rl);

			QueryAlarmResult.Data alarm = alarms.get(position);
			// An isopen of 1 means on: text1 color with an unselected row and icon. Any other
			// value shows the off state, with text2 color and selected views.
			if (alarm.isopen == 1) {
				switchBox.setChecked(true);
				int color = getResources().getColor(R.color.text1);
				timeText.setTextColor(color);
				typeText.setTextColor(color);
				switchStateText.setTextColor(color);
				nameText.setTextColor(color);
				checkIcon.setSelected(false);
				switchStateText.setText(getString(R.string.alarm_switch_on));
				itemLayout.setSelected(false);
			} else {
				switchBox.setChecked(false);
				int color = getResources().getColor(R.color.text2);
				timeText.setTextColor(color);
				typeText.setTextColor(color);
				switchStateText.setTextColor(color);
				nameText.setTextColor(color);
				itemLayout.setSelected(true);
				checkIcon.setSelected(true);
				switchStateText.setText(getString(R.string.alarm_switch_off));
			}

			timeText.setText(alarm.time);
			nameText.setText(TextUtils.isEmpty(alarm.name) ? defaultAlarmName
					: alarm.name);
			// The weekday mask picks a label. 127 has all seven low bits set, 62 has bits 1 to 5
			// and 65 has bits 0 and 6; these show the all-week, workday and weekend strings, and 0
			// shows no label.
			switch (alarm.week) {
			case 62:
				typeText.setText(getString(R.string.alarm_workday));
				break;
			case 65:
				typeText.setText(getString(R.string.alarm_weekend));
				break;
			case 127:
				typeText.setText(getString(R.string.alarm_allweek));
				break;
			case 0:
				typeText.setText("");
				break;
			default:
				StringBuilder sb = new StringBuilder();

				// bit 0 is Sunday, bit 6 is Saturday
				String str = Integer.toBinaryString(alarm.week);
				// Bits are copied lowest first, so chs[j] holds bit j, and missing high bits stay
				// as the zero char and count as off. For week 5, binary 101 sets chs[0] and
				// chs[2], giving the Sunday and Tuesday names.
				char[] chs = new char[7];
				for (int j = 0; j < str.length(); j++) {
					chs[j] = str.charAt(str.length() - 1 - j);
				}
				// Set days are appended in order from chs[0] to chs[6], with 、 between names and
				// none before the first.
				if (chs[0] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_sunday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_sunday));
					}
				}
				if (chs[1] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_monday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_monday));
					}
				}
				if (chs[2] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_tuesday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_tuesday));
					}
				}
				if (chs[3] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_wednesday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_wednesday));
					}
				}
				if (chs[4] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_thursday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_thursday));
					}
				}
				if (chs[5] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_firday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_firday));
					}
				}
				if (chs[6] == '1') {
					if (sb.length() == 0) {
						sb.append(getString(R.string.new_alarm_week_saturday));
					} else {
						sb.append("、").append(
								getString(R.string.new_alarm_week_saturday));
					}
				}
				typeText.setText(sb.toString());
			}

			// The listener is attached after setChecked, so binding the row does not send an
			// update to the server.
			switchBox
					.setOnCheckedChangeListener(new AlarmSwitchListener(
							checkIcon, timeText, typeText, switchStateText,
							position, nameText, itemLayout));
			return view;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		// terminal must be read before initViews and loadAlarms, which both use its ids.
		terminal = getCurrentTerminal();
        AppConfigCache configCache = new AppConfigCache();
		userId = configCache.getUserId();
		userKey = configCache.getUserKey();
		presenter = new BasePresenter();
		terminalStatus = TerminalStateManager.getInstance();
		// Cached terminal settings are applied to the shared state manager before its value is
		// read into isTerminalOnline.
		TerminalSettingsCache tsCache = new TerminalSettingsCache(
				terminal.terminalid);
		terminalStatus.applyConfig(tsCache.getTerminalConfig());
		isTerminalOnline = terminalStatus.getImeiOne();
		popIconRes = R.drawable.alarm_icon_big;
		selectedIconRes = R.drawable.alerm_selcect;
		alarmIconRes = R.drawable.alerm;
		// Views are built before loadAlarms so its callbacks find the list, counter and
		// empty-state view in place.
		initViews();
		loadAlarms();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwards the stop to the presenter that sent this screen's requests.
		presenter.onStop();
	}
}
