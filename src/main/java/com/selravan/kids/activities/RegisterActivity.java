/*
 * Drives a four-page sign-up wizard. Page one sends a username and country to request a validation
 * code. Page two takes that code while a 120-second countdown runs. Page three registers with a
 * password, then logs in and fetches the account's terminal list, and page four shows the next
 * step. Pages call back through handleStep, which sends socket requests through the presenter and
 * moves the pager when they answer. The shared requestState field marks which request is in flight
 * or which stage last failed, so repeat taps are ignored and a retry on page three resumes at the
 * failed stage.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.presenter.RegisterPagerAdapter;
import com.selravan.kids.mvp.presenter.RegisterStep1View;
import com.selravan.kids.mvp.presenter.RegisterStep2View;
import com.selravan.kids.mvp.presenter.RegisterStep3View;
import com.selravan.kids.mvp.presenter.RegisterStep4View;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetValidCodeParams;
import com.selravan.kids.network.socket.request.LoginParams;
import com.selravan.kids.network.socket.request.RegisterParams;
import com.selravan.kids.network.socket.request.TerminalListParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.LoginResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.view.MyViewPager2;
import com.selravan.kids.xsl.R;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wizard pages and handles the title-bar back button; it returns result code 2 on back
 * from the last page, and 100 or 200 from page four.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	BasePresenter presenter;
	/**
	 * Posts message 1 back to handleMessage to drive the validation-code countdown.
	 */
	MessageHandler handler = new MessageHandler(RegisterActivity.this);

	private MyViewPager2 pager;
	private TextView titleView;

	private List<BasePage> pages;
	private RegisterPagerAdapter pageAdapter;

	/**
	 * -1 means idle, 1 and 3 mean the code or registration request is in flight, -2 means login
	 * failed and -3 means the terminal-list query failed after registration succeeded.
	 */
	private int requestState;
	/**
	 * Seconds left on page two; set back to 120 whenever the countdown ends or is abandoned.
	 */
	int countdown;

	private RegisterParams registerParams;

	private String countryName;
	private String countryCode;
	/**
	 * Static so the text page four sends back can be matched in handleStep action 4; both are
	 * filled in onCreate.
	 */
	public static String openAppHint;
	public static String addWatchHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		presenter = new BasePresenter();
		initViews();

		requestState = -1;
		countdown = 120;
		openAppHint = getString(R.string.open_app_prefix)
				+ getString(R.string.app_name);
		addWatchHint = getString(R.string.add_watch);
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the countdown stops touching pages after the activity is gone.
		handler.removeMessages(1);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each tick decrements first, so from 120 the page shows 119 down to 0 over 120 ticks;
			// the tick that reaches -1 stops rescheduling and restores 120.
			countdown--;
			if (countdown >= 0) {
				((RegisterStep2View) pages.get(1)).setCountdown(countdown);
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				countdown = 120;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * On code 0 it appends page four, choosing openAppHint when the account already has terminals
	 * and addWatchHint when the list is empty; any other code or a network error records -3 and
	 * re-enables page three's button, so the next tap retries only this query.
	 */
	private void queryTerminalList(String userKey, String userId) {

		TerminalListParams terminalParams = new TerminalListParams(userKey,
				userId);
		presenter.loadDataFromServer(new SocketRequest<>(terminalParams,
				new NetworkListener<TerminallistResult>() {

					@Override
					public void onSuccess(TerminallistResult resultBean) {
						if ((resultBean).code == 0) {
							List<TerminallistResult.Terminal> results = resultBean.result;
							RegisterStep4View e = new RegisterStep4View(
									RegisterActivity.this);
							e.setAccountInfo((!results.isEmpty()) ? openAppHint
									: addWatchHint, registerParams
									.getUsername(), registerParams.getUserpwd());
							pages.add(e);
							pageAdapter.notifyDataSetChanged();
							pager.setCurrentItem(3);
							titleView.setText(getString(R.string.regist_done));
						} else {
							requestState = -3;
							((RegisterStep3View) pages.get(2)).setNextEnabled(true);
						}
					}

					@Override
					public void onError(VolleyError error) {
						requestState = -3;
						((RegisterStep3View) pages.get(2)).setNextEnabled(true);
					}
				}));

	}

	/**
	 * Runs after registration succeeds or on a -2 retry; on code 0 it stores the returned id, key
	 * and products plus the entered credentials before querying terminals, otherwise it records -2
	 * so a retry skips registering again.
	 */
	private void login(final String username, final String password,
			final String country) {
		LoginParams parmas = new LoginParams(username, password, country);
		presenter.loadDataFromServer(new SocketRequest<>(parmas,
				new NetworkListener<LoginResult>() {
					@Override
					public void onSuccess(LoginResult resultBean) {
						if (resultBean.code == 0) {
							AppConfigCache accountCache = new AppConfigCache();
							accountCache.setUserId(resultBean.result.userid);
							// The -3 retry reads the user key and user id back as userkey and userid,
							// so these setters must stay matched with that call.
							accountCache.setUserKey(resultBean.result.userkey);
							accountCache.setProducts(resultBean.result.products);
							accountCache.setAccount(username);
							accountCache.setLoginPassword(password);
							accountCache.setCountryCode(country);
							queryTerminalList(resultBean.result.userkey,
									resultBean.result.userid);
						} else {
							requestState = -2;
							((RegisterStep3View) pages.get(2)).setNextEnabled(true);
						}
					}

					@Override
					public void onError(VolleyError error) {
						requestState = -2;
						ToastUtil.show(getApplicationContext(),
								R.string.app_no_connection);
						((RegisterStep3View) pages.get(2)).setNextEnabled(true);
					}
				}));
	}

	/**
	 * Only page one exists at first; later pages are appended to the same list the adapter holds,
	 * so each append must be followed by notifyDataSetChanged.
	 */
	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.new_user));
		pager = (MyViewPager2) findViewById(R.id.pager);
		pages = new ArrayList<BasePage>();
		RegisterStep1View startPage = new RegisterStep1View(this);
		pages.add(startPage);

		pageAdapter = new RegisterPagerAdapter(pages);
		pager.setAdapter(pageAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Country picker reply: the dialling code arrives in "number" and the name in "name", and
		// both are kept to hand back to the caller from page four.
		if (requestCode == 10000 && resultCode == 10001) {
			countryCode = data.getStringExtra("number");
			countryName = data.getStringExtra("name");
			((RegisterStep1View) pages.get(0)).setCountry(countryName,
					countryCode);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_bar_left_iv:
			int currentItem = pager.getCurrentItem();

			// Back on page one leaves; on page four it hands the new username, password and
			// country back with result code 2 so the caller can fill its login form.
			if (currentItem == 0) {
				finish();
			} else if (currentItem == 3) {
				Intent intent = new Intent();
				intent.putExtra("username", registerParams.getUsername());
				intent.putExtra("password", registerParams.getUserpwd());
				intent.putExtra("countryName", countryName);
				intent.putExtra("countryCode", countryCode);
				setResult(2, intent);
				finish();
			} else {
				// On pages two and three, back works only while no request is pending. It stops
				// the countdown, lets every page clear itself and returns to page one, keeping
				// later pages in the list so they are reused.
				if (this.requestState == -1) {
					handler.removeMessages(1);
					countdown = 120;
					for (int i = 0; i < pages.size(); i++) {
						pages.get(i).onPageHide();
					}
					pager.setCurrentItem(0);
					titleView.setText(getString(R.string.new_user));
				}
			}
		}
	}

	/**
	 * Resends the code for the stored username and country and restarts the countdown only when
	 * the server answers.
	 */
	public void sendValidCode() {
		GetValidCodeParams parmas = new GetValidCodeParams(
				registerParams.getUsername(), registerParams.getCountry());
		presenter.loadDataFromServer(new SocketRequest<>(parmas,
				new NetworkListener<BasicResult>() {
					@Override
					public void onSuccess(BasicResult result) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onError(VolleyError error) {

					}
				}));
	}

	/**
	 * Single entry for page events: action 1 carries "username:country", 2 the validation code, 3
	 * the password, and 4 the hint text shown on page four.
	 */
	public void handleStep(final int action, final String obj) {
		// Ignores a repeat of the action whose request is already in flight, e.g. a second tap on
		// page one while requestState is 1.
		if (requestState == action) {
			return;
		}
		switch (action) {
		case 1:
			// Text before the first colon becomes the username and text after it the country; obj
			// must contain a colon or temp[1] throws.
			final String[] temp = obj.split(":");
			registerParams = new RegisterParams();
			registerParams.setUsername(temp[0]);
			registerParams.setCountry(temp[1]);
			requestState = 1;
			final GetValidCodeParams parmas = new GetValidCodeParams(temp[0],
					temp[1]);
			presenter.loadDataFromServer(new SocketRequest<>(parmas,
					new NetworkListener<BasicResult>() {
						@Override
						public void onSuccess(BasicResult result) {
							// Reset before the code check, so any answer lets the user try again.
							requestState = -1;
							if (result.code == 0) {
								// The page-count checks let the user go back and forward without
								// adding duplicate pages.
								if (pages.size() < 2) {
									pages.add(new RegisterStep2View(
											RegisterActivity.this));
									pageAdapter.notifyDataSetChanged();
								}
								((RegisterStep2View) pages.get(1))
										.setUsername(registerParams
												.getUsername());
								pager.setCurrentItem(1);
								titleView
										.setText(getString(R.string.input_validcode));
								handler.sendEmptyMessage(1);
							} else if (result.code == 2) {// 用户名存在
								((RegisterStep1View) pages.get(0))
										.resetSlider();
								ToastUtil.show(getApplicationContext(),
										R.string.username_exists);
							}
						}

						@Override
						public void onError(VolleyError error) {
							requestState = -1;
							ToastUtil.show(getApplicationContext(),
									R.string.app_no_connection);
							((RegisterStep1View) pages.get(0))
									.setNextEnabled(true);
						}
					}));

			break;
		case 2:
			// Stops the countdown once a code is entered; registration waits for the password on
			// page three.
			handler.removeMessages(1);
			registerParams.setValidcode(obj);

			if (pages.size() < 3) {
				pages.add(new RegisterStep3View(this));
				pageAdapter.notifyDataSetChanged();
			}

			pager.setCurrentItem(2);
			titleView.setText(getString(R.string.register));
			break;

		case 3:
			// From idle it registers with username, country, code and password. After a -2 or -3
			// failure it skips the steps that already succeeded. Any other state, such as 3 while
			// registering, does nothing.
			if (requestState == -1) {
				registerParams.setUserpwd(obj);
				requestState = 3;
				presenter.loadDataFromServer(new SocketRequest<>(
						registerParams, new NetworkListener<BasicResult>() {
							@Override
							public void onSuccess(BasicResult result) {
								if (result.code == 0) {
									login(registerParams.getUsername(),
											registerParams.getUserpwd(),
											registerParams.getCountry());
								} else if (result.code == 6) {// 验证码错误
									requestState = -1;
									ToastUtil.show(getApplicationContext(),
											R.string.validcode_wrong);
								} else {
									// Other codes re-enable the button but show no message.
									requestState = -1;
									((RegisterStep3View) pages.get(2))
											.setNextEnabled(true);
								}
							}

							@Override
							public void onError(VolleyError error) {
								requestState = -1;
								ToastUtil.show(getApplicationContext(),
										R.string.app_no_connection);
								((RegisterStep3View) pages.get(2))
										.setNextEnabled(true);
							}
						}));

				break;
			} else if (requestState == -2) {
				requestState = 3;
				login(registerParams.getUsername(),
						registerParams.getUserpwd(),
						registerParams.getCountry());
				break;
			} else if (requestState == -3) {
				requestState = 3;
				// This activity does not keep the key and id itself, so it reads back what login
				// stored.
				AppConfigCache accountCache = new AppConfigCache();
				queryTerminalList(accountCache.getUserKey(),
						accountCache.getUserId());
				break;
			}
			break;
		case 4:
			// The page passes back the hint it showed, so an empty terminal list (add-watch hint)
			// gives result 200 and an account with terminals gives 100.
			if (addWatchHint.equals(obj)) {
				setResult(200);
				finish();
			} else {
				setResult(100);
				finish();
			}

		}
	}
}
