/*
 * Drives a password-reset flow shown as pages in a pager: phone number entry, verification code,
 * new password, and a done page. Each page calls goToStep with the step it finishes. Steps 1 and 3
 * send socket requests through the presenter, and their listeners add the next page on demand,
 * move the pager and update the title. currentStep holds the step whose request is pending and
 * returns to -1 on a reply or error, which gates repeat calls and the back button. A handler
 * message with what 1 drives a once-per-second countdown on the code page.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.presenter.RegisterPagerAdapter;
import com.selravan.kids.mvp.q.RegisterCodePager;
import com.selravan.kids.mvp.q.RegisterDonePager;
import com.selravan.kids.mvp.q.RegisterPasswordPager;
import com.selravan.kids.mvp.q.RegisterPhonePager;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetValidCodeForResetParams;
import com.selravan.kids.network.socket.request.ResetPwdParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.view.MyViewPager2;
import com.selravan.kids.xsl.R;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取验证码界面
 */
public class GetMessageActivity extends BaseActivity implements View.OnClickListener {
    BasePresenter presenter;
    MessageHandler handler = new MessageHandler(this);
    /**
     * Pages by pager index are 0 phone, 1 code, 2 password and 3 done. Later pages are appended
     * only when their step is first reached, so an index is valid only after that step has
     * succeeded once.
     */
    private List<BasePage> pages;
    private RegisterPagerAdapter pagerAdapter;
    private MyViewPager2 viewPager;

    private TextView titleTextView;

    /**
     * -1 when idle, and 1 or 3 while that step's request is outstanding; step 2 never writes it.
     */
    private int currentStep;// 当前步骤
    /**
     * Filled in across steps: username and country in step 1, the code in step 2, the password in
     * step 3. It is then sent whole as the step 3 request, and it is null until step 1 runs.
     */
    private ResetPwdParams resetParams;// 最后生成密码的参数

    private String countryName;
    private String countryCode;// 国家码

    /**
     * Seconds shown on the code page. It is set to 120 when idle and decremented before each
     * display, so the first tick shows 119.
     */
    int countdownSeconds;

    /**
     * 解析Intent，如果包含输入好的手机号码，则预填充
     */
    private void initFromIntent() {
        // Must run after initViews, which puts the phone page at index 0.
        RegisterPhonePager phonePage = (RegisterPhonePager)pages.get(0);
        Intent intent = getIntent();

        String number = intent.getStringExtra("phoneNumber");
        if (!TextUtils.isEmpty(number)) {
            phonePage.setUsername(number);
        }

        countryName = intent.getStringExtra("countryName");
        countryCode = intent.getStringExtra("countryCode");
        // The country is applied only when a code is present; countryName may still be null at
        // this point.
        if (countryCode != null) {
            phonePage.setCountry(countryName, countryCode);
        }
    }

    private void initViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        titleTextView = (TextView)findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.get_password));

        viewPager = (MyViewPager2)findViewById(R.id.pager);
        // Only the phone page exists at start; goToStep adds the others as each step is reached.
        pages = new ArrayList<>();
        pages.add(new RegisterPhonePager(this));// 获取验证码界面
        pagerAdapter = new RegisterPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Resends the code to the username and country saved by step 1, so resetParams must already be
     * set. Any successful reply, whatever its code, posts a countdown tick; an error does nothing.
     */
    public void requestValidCode() {
        presenter.loadDataFromServer(new SocketRequest(new GetValidCodeForResetParams(resetParams.getUsername(), resetParams.getCountry()), new NetworkListener() {
            @Override
            public void onSuccess(Object res) {
                handleResult((BasicResult)res);
            }

            public void handleResult(BasicResult basicResult) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(com.android.volley.VolleyError res) {
            }
        }));
    }

    /**
     * 去下一步
     */
    public void goToStep(int step, String values) {
        // A call for the step that is already pending is dropped, so a second tap while step 1 or
        // 3 waits on the server sends no second request.
        if (currentStep != step) {// 如果当前步骤和所处步骤流程的步骤相同,不做任何处理;
            switch (step) {
                case 1:// 从手机号码界面去输入验证码界面
                    // values must hold "number:country". For "123:86" the username is 123 and the
                    // country is 86; without a colon, reading index 1 throws
                    // ArrayIndexOutOfBoundsException.
                    String[] inputTexts = values.split(":");// "手机号码:国家代号"
                    resetParams = new ResetPwdParams();
                    resetParams.setUsername(inputTexts[0]);
                    resetParams.setCountry(inputTexts[1]);
                    currentStep = 1;

                    presenter.loadDataFromServer(new SocketRequest(new GetValidCodeForResetParams(inputTexts[0], inputTexts[1]), new NetworkListener() {
                        @Override
                        public void onSuccess(Object res) {
                            handleResult((BasicResult)res);
                        }

                        public void handleResult(BasicResult result) {
                            // Cleared first, so every reply, success or not, re-enables goToStep
                            // and back navigation.
                            currentStep = -1;
                            if (result.code == 0) {// 发送成功
                                // 生成第二步的界面
                                if (pages.size() < 2) {
                                    // The code page is created only on the first success; later
                                    // successes reuse the existing page.
                                    pages.add(new RegisterCodePager(GetMessageActivity.this));
                                    pagerAdapter.notifyDataSetChanged();
                                }
                                ((RegisterCodePager)pages.get(1)).setUsername((resetParams.getUsername()));
                                viewPager.setCurrentItem(1);
                                titleTextView.setText(getString(R.string.input_validcode));
                                // Starts the countdown; each tick reposts itself until the count
                                // drops below zero.
                                handler.sendEmptyMessage(1);
                            } else {
                                ((RegisterPhonePager)pages.get(0)).resetSlider();
                                // Any nonzero code is treated as an unknown number, and the phone
                                // page's slider is reset so the user can try again.
                                ToastUtil.show(getApplicationContext(), R.string.phonenumber_not_exist);
                            }
                        }

                        @Override
                        public void onError(com.android.volley.VolleyError res) {
                            // On a network failure the phone page's next button is re-enabled so
                            // the step can be sent again.
                            currentStep = -1;
                            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                            ((RegisterPhonePager)pages.get(0)).setNextEnabled(true);
                        }
                    }));
                    break;
                case 2:// 第2步转到第3步，输入验证码到输入密码
                    // Stops the countdown once the code is submitted; countdownSeconds keeps its
                    // current value here.
                    handler.removeMessages(1);
                    // The code is only stored here. The server checks it with step 3's request,
                    // whose code 6 reply reports it wrong.
                    resetParams.setValidcode(values);
                    if (pages.size() < 3) {
                        pages.add(new RegisterPasswordPager(this));
                        pagerAdapter.notifyDataSetChanged();
                    }
                    viewPager.setCurrentItem(2);
                    titleTextView.setText(getString(R.string.reset_new_pwd));
                    break;
                case 3:// 第3步转到第4步，生成密码
                    resetParams.setUserpwd(values);
                    // Marks step 3 pending. Step 2 left currentStep at -1, so the guard at the top
                    // never blocks the move to step 3.
                    currentStep = 3;
                    presenter.loadDataFromServer(new SocketRequest(resetParams, new NetworkListener() {
                        @Override
                        public void onSuccess(Object res) {
                            handleResult((BasicResult)res);
                        }

                        public void handleResult(BasicResult result) {
                            currentStep = -1;
                            if (result.code == 0) {// 重置成功
                                // 缓存登录账号到本地
                                AppConfigCache appLoginCache = new AppConfigCache();
                                appLoginCache.setAccount(resetParams.getUsername());
                                appLoginCache.setLoginPassword(resetParams.getUserpwd());
                                appLoginCache.setCountryCode(resetParams.getCountry());

                                RegisterDonePager pager = new RegisterDonePager(GetMessageActivity.this);
                                pager.setResult(null, resetParams.getUsername(), resetParams.getUserpwd());
                                // Appended without a size check, so it lands at index 3 only when
                                // pages holds exactly three entries, as on the normal path.
                                pages.add(pager);
                                pagerAdapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(3);
                                titleTextView.setText(getString(R.string.reset_pwd_success));
                            } else if (result.code == 6) {
                                ToastUtil.show(getApplicationContext(), R.string.validcode_wrong);
                            }
                        }

                        @Override
                        public void onError(com.android.volley.VolleyError res) {
                            // Re-enables the password page's next button after a network failure
                            // so the request can be retried.
                            currentStep = -1;
                            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                            ((RegisterPasswordPager)pages.get(2)).setNextEnabled(true);
                        }
                    }));
                    break;
                case 4:// 第4步转到登录页面
                    // Ends with result code 100 and no data. Leaving the done page through the
                    // back icon returns code 1 with the credentials instead.
                    setResult(100);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 显示倒计时
                // Decrements first, so from 120 the page shows 119, 118 and on down to 0. The next
                // tick sets the count back to 120 and posts nothing more. This needs page 1 to be
                // a RegisterCodePager, which holds whenever message 1 is posted.
                countdownSeconds--;
                if (countdownSeconds >= 0) {
                    ((RegisterCodePager)pages.get(1)).setCountdown(countdownSeconds);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    countdownSeconds = 120;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the country picker's reply (request 10000, result 10001). Its extras
        // "number" and "name" replace the stored country and update the phone page.
        if (requestCode == 10000 && resultCode == 10001) {// 选择地区标志
            countryCode = data.getStringExtra("number");// 获取国家码
            countryName = data.getStringExtra("name");// 获取国家名字
            ((RegisterPhonePager)pages.get(0)).setCountry(countryName, countryCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                // Back depends on the visible page: page 0 closes, page 3 closes and returns the
                // credentials, and pages 1 or 2 go back to page 0 only when no request is pending.
                int pos = viewPager.getCurrentItem();
                if (pos == 0) {// 退回登录界面
                    finish();
                } else if (pos == 3) {// 从完成界面退出，则要传递用户名和密码到登录界面
                    Intent intent = new Intent();
                    intent.putExtra("username", resetParams.getUsername());
                    intent.putExtra("password", resetParams.getUserpwd());
                    intent.putExtra("countryName", countryName);
                    intent.putExtra("countryCode", countryCode);
                    // Result code 1 with username, password and country lets the caller fill in
                    // its login form.
                    setResult(1, intent);
                    finish();
                } else if (currentStep == -1) { // 如果正在请求中，不执行相关操作
                    // 从输入验证码、输入密码回退到用户名输入界面
                    handler.removeMessages(1);
                    countdownSeconds = 120;
                    // onPageHide runs on every page, including the phone page that is about to be
                    // shown.
                    for (int i = 0; i < pages.size(); i++) {
                        pages.get(i).onPageHide();
                    }

                    viewPager.setCurrentItem(0);
                    titleTextView.setText(getString(R.string.get_password));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_message);

        presenter = new BasePresenter();

        initViews();
        // Order matters: initFromIntent reads pages.get(0), which initViews creates.
        initFromIntent();

        // Idle state: no request pending and a full 120-second countdown ready.
        currentStep = -1;
        countdownSeconds = 120;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none runs after the activity is destroyed.
        handler.removeMessages(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

}
