/*
 * Lets the user pick one of three location work modes for the current terminal and sends the
 * choice to the server. onCreate reads the cached terminal config and draws the rows from it
 * through initViews, then loadTerminalConfig asks the server for the current mode and redraws. A
 * tap in onClick marks the new row at once, stores the mode string in workMode and calls
 * saveWorkMode. On success the mode is written into the cached config; on failure restoreWorkMode
 * puts the cached value back. workMode is the selection shown on screen, terminalConfig.workmode
 * is the last confirmed one, and onDestroy posts a message only if a save succeeded.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SetLocModeParams;
import com.selravan.kids.network.socket.request.TerminalConfigParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 定位模式
 */
public class LocationModeActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout exactlyRl, manuallyRl, savePowerRl;
	private ImageView exactlyIv, manuallyIv, savePowerIv;
	TextView modeDesc1Tv, modeDesc2Tv;
	/**
	 * Mode string shown as selected; it can run ahead of terminalConfig.workmode until the save
	 * answers.
	 */
	private String workMode;
	/**
	 * Cached terminal config; its workmode is the last value the server confirmed and the value
	 * restoreWorkMode falls back to.
	 */
	private TerminalConfigResult.Data terminalConfig;
	private TerminalSettingsCache terminalManager;
	/**
	 * Set only after a successful save; onDestroy checks it to decide whether to post its message.
	 */
	private boolean modeChanged;
	private TerminallistResult.Terminal terminal;
	/**
	 * Set once the user taps a row that changes the mode; from then on a late config response is
	 * ignored so it cannot overwrite the pending choice.
	 */
	private boolean requesting;
	private AppConfigCache userSession;
	private BasePresenter presenter;
	/**
	 * Fetches the terminal config for the current user key and terminal id; errors are dropped
	 * silently, so the cached values stay on screen.
	 */
	private void loadTerminalConfig() {
		SocketRequest request = new SocketRequest(
				new TerminalConfigParams(userSession.getUserKey(),
						terminal.terminalid), new NetworkListener() {

					@Override
					public void onError(VolleyError error) {
					}

					public void handleConfigResult(
							TerminalConfigResult result) {
						// Skips the result if a save has been started or the server answered with
						// a non-zero code.
						if (!requesting && result.code == 0) {
							workMode = result.result.workmode;
							// Copies the fetched mode into the cached config so it becomes the
							// fallback for restoreWorkMode.
							terminalConfig.workmode = workMode;
							terminalManager.setTerminalConfig(terminalConfig);
							// Builds the same description text as initViews: with gps 1 and
							// pedometer 1 it is line1, fence, "、" weather, "、" pedometer; with
							// both 0 it is just line1 followed by weather.
							String en_text_exactly = getString(R.string.location_mode_exactly_line1);
							String en_text_manually = getString(R.string.location_mode_manually_line1);
							if (terminalConfig.gps == 1) {
								en_text_exactly += getString(R.string.location_mode_fence);
								en_text_manually  += getString(R.string.location_mode_fence);
							}
							if (terminalConfig.gps == 1) {
								en_text_exactly += "、"+getString(R.string.location_mode_weather);
								en_text_manually  += "、"+getString(R.string.location_mode_weather);
							} else {
								en_text_exactly += getString(R.string.location_mode_weather);
								en_text_manually  += getString(R.string.location_mode_weather);
							}
							if (terminalConfig.pedometer == 1) {
								en_text_exactly +="、"+getString(R.string.location_mode_pedometer);
								en_text_manually +="、"+getString(R.string.location_mode_pedometer);
							}
							modeDesc1Tv.setText(en_text_exactly);
							modeDesc2Tv.setText(en_text_manually);

							updateModeImages();
						}
					}

					@Override
					public void onSuccess(Object object) {
						handleConfigResult((TerminalConfigResult) object);
					}
				});
		presenter.loadDataFromServer(request);
	}

	/**
	 * Sends the chosen mode behind a loading indicator; onClick has already changed the images, so
	 * both failure paths must call restoreWorkMode to undo them.
	 */
	private void saveWorkMode(SetLocModeParams params) {
		showLoading();
		SocketRequest request = new SocketRequest(params, new NetworkListener() {
			@Override
			public void onError(VolleyError error) {
				hideLoading();
				restoreWorkMode();
				ToastUtil.show(
						getApplicationContext(), R.string.app_no_connection);
			}

			public void handleBasicResult(BasicResult result) {
				hideLoading();
				if (result.code == 0) {
					ToastUtil
							.show(getApplicationContext(), getString(R.string.location_promote));
					// workMode still holds the value that was sent, and it is committed to the
					// cached config only here.
					terminalConfig.workmode = workMode;
					terminalManager.setTerminalConfig(terminalConfig);
					modeChanged = true;
				} else {
					restoreWorkMode();
				}
			}

			@Override
			public void onSuccess(Object object) {
				handleBasicResult((BasicResult) object);
			};
		});
		presenter.loadDataFromServer(request);
	}

	/**
	 * Reverts the selection to the last confirmed mode. All three images are cleared first because
	 * updateModeImages does not reset savePowerIv in its first two branches; without this the
	 * save-power mark could stay lit next to another row.
	 */
	private void restoreWorkMode() {
		workMode = terminalConfig.workmode;
		exactlyIv.setImageResource(R.drawable.mode_no_select);
		manuallyIv.setImageResource(R.drawable.mode_no_select);
		savePowerIv.setImageResource(R.drawable.mode_no_select);
		updateModeImages();
	}

	private void updateModeImages() {
		// "2@1", "1@1" and "0@0" all mark the exact row, "4@0" the manual row and "3@10" the
		// save-power row; any other string leaves the images as they are.
		if (workMode.equals("2@1") || workMode.equals("1@1") || workMode.equals("0@0")) {
			exactlyIv.setImageResource(R.drawable.mode_select);
			manuallyIv.setImageResource(R.drawable.mode_no_select);
		} else if (workMode.equals("4@0")) {
			manuallyIv.setImageResource(R.drawable.mode_select);
			exactlyIv.setImageResource(R.drawable.mode_no_select);
		}else if (workMode.equals("3@10")) {
			manuallyIv.setImageResource(R.drawable.mode_no_select);
			exactlyIv.setImageResource(R.drawable.mode_no_select);
			savePowerIv.setImageResource(R.drawable.mode_select);
		}
	}

	private void initViews() {
		QueryUserTerminalInfoResult.Data userTerminalInfo = new UserTerminalCache(
				terminal.userterminalid).getTerminalInfo();

		// Chinese-language locales get the work-mode title; all others show "Back".
		if("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))){
			initTitleBar(userTerminalInfo,terminal.terminalid,terminal.userterminalid,getString(R.string.work_mode));
		}else{
			initTitleBar(userTerminalInfo,terminal.terminalid,terminal.userterminalid,"Back");
		}
		
		findViewById(R.id.title_bar_left_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		exactlyRl = (RelativeLayout) findViewById(R.id.exactly_rl);
		manuallyRl = (RelativeLayout)findViewById(R.id.manually_rl);
		savePowerRl = (RelativeLayout) findViewById(R.id.save_power_rl);
		exactlyIv = (ImageView) findViewById(R.id.exactly_iv);
		manuallyIv = (ImageView)findViewById(R.id.manually_iv);
		savePowerIv = (ImageView) findViewById(R.id.save_power_iv);
		exactlyRl.setOnClickListener(this);
		manuallyRl.setOnClickListener(this);
		savePowerRl.setOnClickListener(this);
		// The selection starts from the cached config, so the screen can be used before
		// loadTerminalConfig answers.
		workMode = terminalConfig.workmode;
		modeDesc1Tv = (TextView) findViewById(R.id.mode_desc_1);
		modeDesc2Tv = (TextView) findViewById(R.id.mode_desc_2);
		
		String en_text_exactly = getString(R.string.location_mode_exactly_line1);
		String en_text_manually = getString(R.string.location_mode_manually_line1);
		if (terminalConfig.gps == 1) {
			en_text_exactly += getString(R.string.location_mode_fence);
			en_text_manually  += getString(R.string.location_mode_fence);
		}
		if (terminalConfig.gps == 1) {
			en_text_exactly += "、"+getString(R.string.location_mode_weather);
			en_text_manually  += "、"+getString(R.string.location_mode_weather);
		} else {
			en_text_exactly += getString(R.string.location_mode_weather);
			en_text_manually  += getString(R.string.location_mode_weather);
		}
		if (terminalConfig.pedometer == 1) {
			en_text_exactly +="、"+getString(R.string.location_mode_pedometer);
			en_text_manually +="、"+getString(R.string.location_mode_pedometer);
		}
		modeDesc1Tv.setText(en_text_exactly);
		modeDesc2Tv.setText(en_text_manually);
		
		updateModeImages();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_mode);
		// Order matters: the terminal must be known before its settings cache and config can be
		// read, and the config must be loaded before initViews, which reads workmode, gps and
		// pedometer from it.
		terminal = getCurrentTerminal();
		terminalManager = new TerminalSettingsCache(terminal.terminalid);
		terminalConfig = terminalManager.getTerminalConfig();
		presenter = new BasePresenter();
		userSession = new AppConfigCache();
		initViews();
		loadTerminalConfig();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exactly_rl:
			MobclickAgent.onEvent(this, "LocationModeAct_exactly");
			// Tapping the row that is already selected returns early, so no request is sent.
			if ("2@1".equals(workMode)) {
				return;
			}
			// Only the previously selected row's image is cleared; for example, from "3@10" a tap
			// here clears save-power and marks exact.
			if(workMode.equals("4@0")){
				manuallyIv.setImageResource(R.drawable.mode_no_select);
			}else if (workMode.equals("3@10")) {
				savePowerIv.setImageResource(R.drawable.mode_no_select);
			}
			exactlyIv.setImageResource(R.drawable.mode_select);
			workMode = "2@1";
			break;
			
		case R.id.manually_rl:
			MobclickAgent.onEvent(this, "LocationModeAct_manually");
			if ("4@0".equals(workMode)) {
				return;
			}
			if(workMode.equals("2@1")){
				exactlyIv.setImageResource(R.drawable.mode_no_select);
			}else if (workMode.equals("3@10")) {
				savePowerIv.setImageResource(R.drawable.mode_no_select);
			}
			manuallyIv.setImageResource(R.drawable.mode_select);
			workMode = "4@0";
			break;
			
		case R.id.save_power_rl:
			MobclickAgent.onEvent(this, "LocationModeAct_save_power");
			if ("3@10".equals(workMode)) {
				return;
			}
			if(workMode.equals("2@1")){
				exactlyIv.setImageResource(R.drawable.mode_no_select);
			}else if (workMode.equals("4@0")) {
				manuallyIv.setImageResource(R.drawable.mode_no_select);
			}
			savePowerIv.setImageResource(R.drawable.mode_select);
			workMode = "3@10";
			break;
		}
		// Reached only when the mode changed; the new workMode is sent with the user key, user id
		// and terminal id.
		requesting = true;
		SetLocModeParams params = new SetLocModeParams(userSession.getUserKey(),userSession.getUserId(),
				terminal.terminalid, workMode);
		saveWorkMode(params);
	}

	@Override
	protected void onDestroy() {
		if (modeChanged) {
			// Posts a StringMessage with the fixed text "19" on the default EventBus, only if a
			// save succeeded while the screen was open.
			EventBus.getDefault().post(new StringMessage("19"));
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwards onStop to the presenter that carried this screen's requests.
		presenter.onStop();;
	}

}
