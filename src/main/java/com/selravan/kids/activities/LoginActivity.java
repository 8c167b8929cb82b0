/*
 * Lets a user sign in with a country code, account and password, and leads to registration,
 * password recovery and country choice. A tap on login saves the credentials to AppConfigCache and
 * hands them to LoginPresenter2, which reports back through onLoginSuccess or showError. Success
 * starts InitContextIntentService; a result of 200 in handleLoginResult then stores the screen
 * size and opens the main screen. Screens started for a result fill the form back in through
 * onActivityResult. A global layout listener watches for the soft keyboard, moves the input block
 * up and hides the logo, name and bottom links while the keyboard is open.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.Logger;
import app.util.ToastUtil;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.login.account.LoginView;
import com.selravan.kids.mvp.login.account.presenter.LoginPresenter2;
import com.selravan.kids.xsl.R;

import java.util.Locale;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, LoginView {
    private EditText usernameEt, passwordEt;
    private View loginBtn;
    /**
     * Top margin in pixels for the input block while the keyboard is closed, converted from 200
     * dp.
     */
    private int loginTopMargin;
    /**
     * Top margin in pixels while the keyboard is open, converted from 48 dp, which lifts the
     * fields above the keyboard.
     */
    private int keyboardTopMargin;
    /**
     * Records which layout is applied, so the layout listener switches only when the state changes
     * and not on every layout pass.
     */
    private boolean keyboardShown;
    private View inputRl;
    private View bottomLayout;
    LoginPresenter2 loginPresenter;
    private TextView appNameTv;
    private View logoIv;
    private View root;

    private long lastBackPressTime = 0L;
    private View backToChooseIv;

    private TextView countryNameTv, countryNumberTv;
    private View countryHintTv;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        initViews();
        loginPresenter = new LoginPresenter2(this);
        findViewById(R.id.choose_country_rl).setOnClickListener(this);
        countryNameTv = (TextView) findViewById(R.id.choosed_contry_name_tv);
        countryNumberTv = (TextView) findViewById(R.id.choosed_contry_number_et);
        // Found after initViews; onActivityResult and onClick read and write these country views.
        countryHintTv = findViewById(R.id.country_hint_tv);
    }


    private void initViews() {
        backToChooseIv = findViewById(R.id.back_to_choose_iv);
        appNameTv = (TextView) findViewById(R.id.app_name_tv);
        logoIv = findViewById(R.id.logo_iv);
        if ("Alpha-Alpha".equals("Beta-Beta") && "ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
            appNameTv.setVisibility(View.GONE);
            logoIv.setBackgroundResource(R.drawable.about_image_ch);
        } else if ("Alpha-Alpha".equals("Beta-Beta")) {
            appNameTv.setVisibility(View.VISIBLE);
            logoIv.setBackgroundResource(R.drawable.cyp_login_en);
        } else {
            appNameTv.setVisibility(View.VISIBLE);
            appNameTv.setText(getString(R.string.app_name));
            logoIv.setBackgroundResource(R.drawable.about_image);
        }
        usernameEt = (EditText) findViewById(R.id.username_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        usernameEt.addTextChangedListener(this);
        passwordEt.addTextChangedListener(this);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.forgotPassword_tv).setOnClickListener(this);
        findViewById(R.id.rigister_tv).setOnClickListener(this);
        inputRl = findViewById(R.id.input_rl);
        bottomLayout = findViewById(R.id.bottom_layout);
        loginTopMargin = DensityUtil.dpToPx(this, 200.0F);
        keyboardTopMargin = DensityUtil.dpToPx(this, 48.0F);
        root = findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                root.getWindowVisibleDisplayFrame(r);
                // Height hidden below the visible frame. For example, a root 1920 px tall with a
                // visible bottom at 1100 gives 820, which is above 300, so the keyboard is treated
                // as open.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                if (heightDiff > 300) { // if more than 300, means keyboard is opened
                    if (!keyboardShown) {
                        logoIv.setVisibility(View.INVISIBLE);
                        appNameTv.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputRl.getLayoutParams();
                        layoutParams.topMargin = keyboardTopMargin;
                        inputRl.setLayoutParams(layoutParams);
                        keyboardShown = true;
                    }
                } else {
                    if (keyboardShown) {
                        // While a loading dialog is showing, the full layout is not restored;
                        // keyboardShown stays true, so a later layout pass tries again.
                        if (!isLoadingShowing()) {
                            logoIv.setVisibility(View.VISIBLE);
                            if (!"Alpha-Alpha".equals("Beta-Beta")) {
                                appNameTv.setVisibility(View.VISIBLE);
                            }
                            bottomLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputRl.getLayoutParams();
                            layoutParams.topMargin = loginTopMargin;
                            inputRl.setLayoutParams(layoutParams);
                            keyboardShown = false;
                        }
                    }
                }
            }
        });
        findViewById(R.id.back_to_choose_iv).setOnClickListener(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows loading and starts InitContextIntentService, passing a ServiceResultReceiver built
     * from a new Handler and this activity under the "RECEIVER" extra.
     */
    private void startInitService() {
        showLoading();
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new ServiceResultReceiver(new Handler(), this));
        startService(intent);
    }

    /**
     * Saves the screen width and height to AppConfigCache before opening MainActivity_, then
     * finishes so that back does not return to login.
     */
    private void enterMainActivity() {
        int w = DisplayUtils.getScreenWidth(this);
        int h = DisplayUtils.getScreenHeight(this);
        AppConfigCache cache = new AppConfigCache();
        // store the screen width and height
        cache.setScreenWidth(w);
        cache.setScreenHeight(h);
        openActivity(MainActivity_.class);
        finish();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        startInitService();
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        ToastUtil.show(this, msg);
    }

    @Override
    public void showError(int msg) {
        hideLoading();
        ToastUtil.show(this, msg);
    }

    @Override
    protected void handleLoginResult(int result, Bundle bundle) {
        hideLoading();
        Logger.getFirstInstance().log("login=============" + result);
        if (result == 200) {
            enterMainActivity();
        } else {
            ToastUtil.show(getApplicationContext(), R.string.account_password_wrong);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks raw lengths, so spaces count here; onClick trims both fields and checks them
        // again.
        if (usernameEt.getText().length() > 0 && passwordEt.getText().length() > 0) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 runs login again with the account, password and country code last saved
        // in AppConfigCache.
        if (resultCode == 100) {
            AppConfigCache cache = new AppConfigCache();
            loginPresenter.login(cache.getAccount(), cache.getLoginPassword(), cache.getCountryCode());
            return;
        }

        if (resultCode == 200) {
            enterMainActivity();
            return;
        }

        // Request 2 is registration and request 1 is forgot-password, each answering with its own
        // code; a missing username leaves the form unchanged.
        if ((requestCode == 2 && resultCode == 2) || (requestCode == 1 && resultCode == 1)) {
            String username = data.getStringExtra("username");
            if (username != null) {
                String password = data.getStringExtra("password");
                String countryName = data.getStringExtra("countryName");
                String countryCode = data.getStringExtra("countryCode");
                passwordEt.setText(password);
                usernameEt.setText(username);
                countryNameTv.setText(countryName);
                countryNumberTv.setText(countryCode);
                countryHintTv.setVisibility(View.INVISIBLE);
                // Puts the cursor after the last character of the filled-in username.
                usernameEt.setSelection(username.length());
            }
            return;
        }

        if (requestCode == 10000 && resultCode == 10001) {
            String countryCode = data.getStringExtra("number");
            String countryName = data.getStringExtra("name");
            countryNameTv.setText(countryName);
            // A code of one character or less is shown as empty, which onClick then rejects with
            // the select-country toast.
            if (countryCode.length() > 1) {
                countryNumberTv.setText(countryCode);
            } else {
                countryNumberTv.setText("");
            }
            countryHintTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String number = countryNumberTv.getText().toString();
                // An empty country code blocks login.
                if ("".equals(number)) {
                    ToastUtil.show(this, getString(R.string.select_contury));
                } else {
                    // Drops the first character of the code text before use; for example, "+86"
                    // becomes "86".
                    number = number.substring(1, number.length());
                    String username = usernameEt.getText().toString().trim();
                    String password = passwordEt.getText().toString().trim();
                    if (username.equals("") || password.equals("")) {
                        ToastUtil.show(getApplicationContext(), R.string.input_empty);
                        return;
                    }
                    // Credentials are saved before the request, so result code 100 in
                    // onActivityResult can log in again with them.
                    AppConfigCache cache = new AppConfigCache();
                    cache.setAccount(username);
                    cache.setLoginPassword(password);
                    cache.setCountryCode(number);
                    loginPresenter.login(username, password, number);
                    showLoading();
                }
                break;
            case R.id.forgotPassword_tv:
                String phoneNumber = usernameEt.getText().toString().trim();
                Intent changePwdIntent = new Intent(LoginActivity.this, GetMessageActivity.class);
                changePwdIntent.putExtra("phoneNumber", phoneNumber);
                String usernumberStr = countryNumberTv.getText().toString();
                // Country code and name are passed on only if a code has been chosen.
                if (!"".equals(usernumberStr)) {
                    String usernameStr = countryNameTv.getText().toString();
                    changePwdIntent.putExtra("countryCode", usernumberStr);
                    changePwdIntent.putExtra("countryName", usernameStr);
                }
                // Started with request 1, so its answer is handled by the form-filling branch of
                // onActivityResult.
                startActivityForResult(changePwdIntent, 1);
                break;
            case R.id.rigister_tv:
                startActivityForResult(new Intent(this, RegisterActivity.class), 2);
                break;
            case R.id.back_to_choose_iv:
                openActivity(ChooseLoginActivity_.class);
                finish();
                break;
            case R.id.choose_country_rl:
                startActivityForResult(new Intent(this, ChooseCountryActivity.class), 10000);
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back always opens ChooseLoginActivity_ and finishes this screen; the value of
        // super.onKeyDown is still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(ChooseLoginActivity_.class);
            finish();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            long currentTime = SystemClock.elapsedRealtime();
            if ((currentTime - lastBackPressTime) > 2000) {
                ToastUtil.show(getApplicationContext(), R.string.press_to_exit);
                lastBackPressTime = currentTime;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
