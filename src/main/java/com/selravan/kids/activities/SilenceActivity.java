/*
 * Shows the current terminal's silence periods as a list, where the user can add, edit, switch on
 * or off, and delete entries. onCreate reads the terminal and the login id and token, builds the
 * presenter, then runs initViews and loadSilences, so those fields must be set before either runs.
 * loadSilences replaces the shared silences list and refreshes the adapter, the remaining-count
 * label and the add button. Add and edit open SilenceSettingActivity with request code 1, and
 * onActivityResult reloads afterwards. Toggles and deletes send socket requests through the same
 * presenter, and a successful delete triggers a reload.
 */
package com.selravan.kids.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.DeleteSilenceParams;
import com.selravan.kids.network.socket.request.QuerySilenceParams;
import com.selravan.kids.network.socket.request.UpdateSilenceParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QuerySilenceResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.SocketClient;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SilenceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private SilenceAdapter adapter;

	private BasePresenter presenter;

	/**
	 * Null until the first successful query. The adapter counts zero rows while it is null. Each
	 * successful query replaces the whole list, while the switch listener changes entries in
	 * place.
	 */
	private List<QuerySilenceResult.Data> silences;

	private TerminallistResult.Terminal terminal;
	private String loginId;
	private String loginToken;
	private PullRefreshListView listView;
	private TextView countView;
	/**
	 * True only while a pull-to-refresh load is in flight. Both result callbacks clear it.
	 */
	private boolean refreshing;
	private View emptyView;
	Button addButton;

	/**
	 * Reads terminal.userterminalid and terminal.terminalid, so onCreate must assign terminal
	 * before calling this.
	 */
	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		addButton = (Button)findViewById(R.id.add_silence_ibt);
		addButton.setOnClickListener(this);

		initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid,
				terminal.userterminalid, getString(R.string.s_silence_time));

		listView = (PullRefreshListView) findViewById(R.id.alarm_listview);
		listView.setCanRefresh(true);
		// onLoadMore is left empty, so the list only reloads the whole set and never pages.
		listView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				loadSilences();
			}

			@Override
			public void onLoadMore() {
			}
		});

		adapter = new SilenceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		TextView list_type_tv = (TextView) findViewById(R.id.list_type_tv);
		list_type_tv.setText(R.string.s_last_silence_count);
		countView = (TextView) findViewById(R.id.alarm_count_tv);
		emptyView = findViewById(R.id.no_alarms_pop);
		((ImageView) findViewById(R.id.pop_iv)).setImageResource(R.drawable.silence_icon_big);
		((TextView) findViewById(R.id.pop_tv)).setText(R.string.s_no_silence);
		list_type_tv.setText(R.string.s_last_silence_count);
	}

	/**
	 * Each call shows the loading indicator and sends one query for the whole list. Both callbacks
	 * hide the indicator again.
	 */
	private void loadSilences() {
		showLoading();
		QuerySilenceParams params = new QuerySilenceParams(loginToken, terminal.terminalid);
		presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener<QuerySilenceResult>() {
			@Override
			public void onSuccess(QuerySilenceResult result) {
				hideLoading();
				String time = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
				// Only a pull gesture sets refreshing, so onRefreshComplete is called just for loads
				// the pull started. Other loads only update the time label.
				if (refreshing) {
					refreshing = false;
					listView.onRefreshComplete(time);
				} else {
					listView.setRefreshTime(time);
				}
				// A non-zero code leaves the list, the empty view, the count and the add button as
				// they were. Only the refresh time changes.
				if (result.code == 0) {
					silences = result.result;
					if (silences.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// 更新设备中状态
					new TerminalSettingsCache(terminal.terminalid).setStatusText(String.valueOf(silences.size()));
					// At most five periods are allowed. With 3 entries remainCount is 2 and the
					// add button shows. With 5 it is 0 and the button is hidden but keeps its
					// space, since it is set INVISIBLE rather than GONE.
					int remainCount = 5-silences.size();
					if (remainCount > 0) {
						addButton.setVisibility(View.VISIBLE);
					} else {
						addButton.setVisibility(View.INVISIBLE);
					}
					countView.setText(remainCount+"");
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				if (refreshing) {
					refreshing = false;
					listView.onRefreshComplete(getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
				}
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}
		}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches both the add and the edit launches. Only result code 99 triggers
		// a reload, so other results leave the list unchanged.
		if (requestCode == 1 && resultCode == 99) {
			loadSilences();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(this, "SilenceAct_back");
			finish();
			break;
		case R.id.add_silence_ibt:
			// A new entry starts as an enabled period from 08:00 to 12:00. Week 62 has bits 1 to 5
			// set, which the adapter shows as the workday label.
			QuerySilenceResult.Data silenceResult = new QuerySilenceResult.Data();
			silenceResult.begintime = "08:00";
			silenceResult.endtime= "12:00";
			silenceResult.isopen = 1;
			silenceResult.week = 62;

			Intent intent = new Intent(this, SilenceSettingActivity.class);
			intent.putExtra("terminal", terminal);
			intent.putExtra("silenceResult", silenceResult);
			startActivityForResult(intent, 1);
			MobclickAgent.onEvent(this, "SilenceAct_addSilence");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_silence);
		terminal = getCurrentTerminal();
		AppConfigCache cache = new AppConfigCache();
		loginId = cache.getUserId();
		loginToken = cache.getUserKey();
		presenter = new BasePresenter();
		initViews();
		loadSilences();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SilenceSettingActivity.class);
		intent.putExtra("terminal", terminal);
		// The click position is one ahead of the silences index, so position 1 opens
		// silences.get(0).
		intent.putExtra("silenceResult", silences.get(position - 1));
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same minus-one offset as onItemClick. Returning true consumes the long press,
		// so a normal click is not delivered as well.
		new DeleteSilenceDialog(this, silences.get(position-1).silenceid).show();
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onStop();
	}

	private class SilenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// This guard lets the list be attached in initViews before any data has arrived.
			return silences == null ? 0 : silences.size();
		}

		/**
		 * getItem and getItemId return placeholders. The click handlers read silences directly by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no earlier row's
			// check listener is carried over.
			View view = View.inflate(SilenceActivity.this, R.layout.silence_list_item, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.alarm_checkbox_icon);
			TextView timeView = (TextView) view.findViewById(R.id.alarm_textview_time);
			TextView typeView = (TextView) view.findViewById(R.id.alarm_textview_type);
			TextView stateView = (TextView) view.findViewById(R.id.alarm_textview_switchstate);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.alarm_checkbox_switch);
			RelativeLayout silenceRl = (RelativeLayout) view.findViewById(R.id.silence_rl);

			QuerySilenceResult.Data item = silences.get(position);
			// 是否启用
			if (item.isopen == 1) {
				checkBox.setChecked(true);
				int color = getResources().getColor(R.color.text1);
				timeView.setTextColor(color);
				typeView.setTextColor(color);
				stateView.setTextColor(color);
				iconView.setBackgroundResource(R.drawable.silence_open);
				stateView.setText(getString(R.string.alarm_switch_on));
				silenceRl.setSelected(false);
			} else {
				checkBox.setChecked(false);
				int color = getResources().getColor(R.color.text2);
				timeView.setTextColor(color);
				typeView.setTextColor(color);
				stateView.setTextColor(color);
				iconView.setBackgroundResource(R.drawable.silence_close);
				stateView.setText(getString(R.string.alarm_switch_off));
				silenceRl.setSelected(true);
			}
			// 时间
			String time = item.begintime +" - "+ item.endtime;
			timeView.setText(time);
			// 周期
			switch (item.week) {
				case 62:
					// 工作日
					typeView.setText(getString(R.string.alarm_workday));
					break;
				case 65:
					// 周末
					typeView.setText(getString(R.string.alarm_weekend));
					break;
				case 127:
					// 每天
					typeView.setText(getString(R.string.alarm_allweek));
					break;
				case 0:
					typeView.setText("");
					break;
				default:
					// Any other mask is listed day by day. For example, week 10 is "1010" in
					// binary, which reversed is "0101", so slots 1 and 3 are set and the row reads
					// Monday、Wednesday.
					StringBuilder weekBuilder = new StringBuilder();
					String timeString = Integer.toBinaryString(item.week);
					char[] weeksAlarm = new char[7];
					for (int i = 0; i < timeString.length(); i++) {
						// Reversing the binary string puts the lowest bit in slot 0. Masks shorter
						// than seven digits leave the higher slots as the char zero, which never
						// equals '1'.
						weeksAlarm[i] = timeString.charAt(timeString.length() - 1 - i);
					}
					if (weeksAlarm[0] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_sunday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_sunday));
						}
					}
					if (weeksAlarm[1] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_monday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_monday));
						}
					}
					if (weeksAlarm[2] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_tuesday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_tuesday));
						}
					}
					if (weeksAlarm[3] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_wednesday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_wednesday));
						}
					}
					if (weeksAlarm[4] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_thursday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_thursday));
						}
					}

					if (weeksAlarm[5] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_firday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_firday));
						}
					}
					if (weeksAlarm[6] == '1') {
						if (weekBuilder.length() == 0) {
							weekBuilder.append(getString(R.string.alarm_week_saturday));
						} else {
							weekBuilder.append("、").append(getString(R.string.alarm_week_saturday));
						}
					}
					typeView.setText(weekBuilder.toString());
					break;
			}
			// The listener is attached after setChecked above, so drawing the row's initial state
			// does not send an update.
			checkBox.setOnCheckedChangeListener(new SwitchCheckListener(iconView, timeView, typeView, stateView, position
					, silenceRl));
			return view;
		}
	}

	/**
	 * Keeps references to one row's views and its index in silences, so a toggle can restyle that
	 * row and update the matching entry.
	 */
	private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener{
		ImageView iconView;
		TextView timeView, typeView, stateView;
		int position;
		RelativeLayout layout;
		public SwitchCheckListener(ImageView iconView, TextView timeView, TextView typeView, TextView stateView, int position
		, RelativeLayout layout) {
			this.iconView = iconView;
			this.timeView = timeView;
			this.typeView = typeView;
			this.stateView = stateView;
			this.layout = layout;
			this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// When offline, the switch is set back to the opposite of isChecked and no request is
			// sent.
			if(!SocketClient.isNetworkConnected(getApplicationContext())){
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
				buttonView.setChecked(isChecked?false:true);
				return;
			}
			// Applies the same styling as getView, so the row looks the same before and after the
			// list is next redrawn.
			if (isChecked) {
				timeView.setTextColor(getResources().getColor(R.color.text1));
				typeView.setTextColor(getResources().getColor(R.color.text1));
				iconView.setBackgroundResource(R.drawable.silence_open);
				stateView.setText(getString(R.string.alarm_switch_on));
				stateView.setTextColor(getResources().getColor(R.color.text1));
				layout.setSelected(false);
			} else {
				timeView.setTextColor(getResources().getColor(R.color.text2));
				typeView.setTextColor(getResources().getColor(R.color.text2));
				iconView.setBackgroundResource(R.drawable.silence_close);
				stateView.setText(getString(R.string.alarm_switch_off));
				stateView.setTextColor(getResources().getColor(R.color.text2));
				layout.setSelected(true);
			}
			// Changing the shared entry in place keeps the new isopen value when rows are redrawn,
			// before any reload.
			QuerySilenceResult.Data item = silences.get(position);
			item.isopen = isChecked? 1:0;
			UpdateSilenceParams params = new UpdateSilenceParams(loginToken,
					loginId, terminal.terminalid, item.begintime, item.endtime,
					item.isopen, item.week, item.silenceid);
			// The request has no listener, so the result and any errors are not reported, and the
			// row keeps its new state either way.
			presenter.loadDataFromServer(new SocketRequest(params, null));
		}
	}
	/**
	 * Asks the user to confirm deleting the period with the given silenceId, then sends the delete
	 * and reloads the list when it succeeds.
	 */
	private class DeleteSilenceDialog extends Dialog{
		String silenceId;
		public DeleteSilenceDialog(Context context, String silenceId) {
			super(context);
			this.silenceId = silenceId;
		}

		public void setupWindow() {
			Window window = getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			DisplayMetrics fullMetrics = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(fullMetrics);
			// The dialog spans the screen width minus DensityUtil.dpToPx(getContext(), 30f),
			// centred. The transparent background lets the layout's own shape show.
			layoutParams.width = fullMetrics.widthPixels - DensityUtil.dpToPx(getContext(), 30f);
			window.setAttributes(layoutParams);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		/**
		 * Sets the title and message on the shared dialog layout. Both buttons react on finger
		 * release.
		 */
		public void bindButtons() {
			((TextView) findViewById(R.id.myTerminal)).setText(getString(R.string.delete));
			((TextView) findViewById(R.id.dialog_msg_tv)).setText(getString(R.string.confirm_delete));
			findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The dialog is dismissed before the request is sent. The activity's loading
					// indicator then covers the wait.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dismiss();
						// 删除
						showLoading();
						DeleteSilenceParams params = new DeleteSilenceParams(loginToken, loginId,
								terminal.terminalid, silenceId);
						presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
							@Override
							public void onSuccess(BasicResult result) {
								// On success, loadSilences shows the loading indicator again and
								// hides it when the query returns. Any other code hides it without
								// a message.
								if (result.code == 0) {
									ToastUtil.show(getContext(), R.string.delete_success);
									loadSilences();
								} else {
									hideLoading();
								}
							}

							@Override
							public void onError(VolleyError error) {
								hideLoading();
								ToastUtil.show(getContext(), R.string.app_no_connection);
							}
						}));
					}
					// Returning false leaves the touch event unconsumed, so the button's normal
					// touch handling still runs.
					return false;
				}
			});
			findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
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
			// Android requires the no-title feature to be requested before setContentView. The
			// window is sized and the buttons found only after the content exists.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_cancelterminal);
			setupWindow();
			bindButtons();
		}
	}
}
