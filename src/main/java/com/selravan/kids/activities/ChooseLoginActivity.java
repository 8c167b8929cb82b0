/*
 * Login choice screen offering a chat-app login through a Presenter and a phone login that hands
 * off to LoginActivity. The activity is the presenter's WXLoginView: startLogin shows loading,
 * successLogin either opens phone binding or starts InitContextIntentService with a
 * ServiceResultReceiver, and loginError or waitLongTime end the wait with a message.
 * handleLoginResult moves on to the main screen on code 200. Back must be pressed twice within two
 * seconds to leave.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.util.DisplayUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.login.wx.presenter.LoginPresenter;
import com.selravan.kids.mvp.login.wx.presenter.Presenter;
import com.selravan.kids.mvp.login.wx.view.WXLoginView;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_login)
public class ChooseLoginActivity extends BaseActivity implements WXLoginView {


    @ViewById(R.id.choose_longin_logo_iv)
    ImageView logoImage;
    @ViewById(R.id.choose_longin_logo_ll)
    View logoLayout;
    @ViewById(R.id.wx_wx_login_rl)
    View wxWxLoginLayout;
    @ViewById(R.id.phone_login_rl)
    View phoneLoginLayout;
    @ViewById(R.id.wx_login_rl)
    View wxLoginLayout;
    @ViewById(R.id.phone_login_iv)
    View phoneLoginImage;
    /**
     * Toggled by the agreement views; only its visibility effect on phoneLoginImage is shown here.
     */
    boolean agreed = false;

    /**
     * Time of the last back press from SystemClock.elapsedRealtime; zero before any press.
     */
    private long lastBackPressTime = 0;

    Presenter presenter;

    @AfterViews
    void initViews() {
        presenter = new LoginPresenter(this, this);
        // The two literals differ, so equals is false and the else branch runs: the single logo
        // image is hidden and the logo layout is shown.
        if ("Northbrook-Northbrook".equals("Eastmere-Eastmere")) {
            logoImage.setVisibility(View.VISIBLE);
            logoLayout.setVisibility(View.GONE);
        } else {
            logoImage.setVisibility(View.GONE);
            logoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Code 200 stores the screen width and height in AppConfigCache before opening MainActivity_
     * and closing this screen; any other code keeps the user here with a network-error toast.
     */
    @Override
    protected void handleLoginResult(int resultCode, Bundle resultData) {
        hideLoading();
        Logger.getFirstInstance().log("resultCode=============" + resultCode);
        if (resultCode == 200) {
            int screenWidth = DisplayUtils.getScreenWidth(this);
            int screenHeight = DisplayUtils.getScreenHeight(this);
            AppConfigCache appConfigCache = new AppConfigCache();
            appConfigCache.setScreenWidth(screenWidth);
            appConfigCache.setScreenHeight(screenHeight);
            openActivity(MainActivity_.class);
            finish();
        } else {
            ToastUtil.show(getApplicationContext(), R.string.network_error);
        }
    }


    /**
     * Bound to the two named login views and one more given by its raw id; each logs an analytics
     * event and starts the presenter.
     */
    @Click({R.id.wx_login_rl, 2131624232, R.id.wx_wx_login_rl})
    void onWxLoginClick() {
        MobclickAgent.onEvent(this, "ChooseLoginAct_wx_login");
        presenter.start();
    }

    @Click({R.id.phone_login_rl, 2131624241})
    void onPhoneLoginClick() {
        MobclickAgent.onEvent(this, "ChooseLoginAct_phone_login");
        openActivity(LoginActivity.class);
        finish();
    }

    /**
     * Only clears the flag; unlike toggleAgreement it never sets it.
     */
    @Click(R.id.phone_login_uncheck_iv)
    void hideAgreement() {
        if (agreed) {
            agreed = false;
            phoneLoginImage.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.phone_login_hint)
    void toggleAgreement() {
        if (agreed) {
            agreed = false;
            phoneLoginImage.setVisibility(View.INVISIBLE);
        } else {
            agreed = true;
            phoneLoginImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The primary action opens the market page from the URI; resolveActivity checks for a handler
     * first, so startActivity is not called when none exists and a toast shows instead.
     */
    @Override
    public void loginError(String e) {
        new PromptDialog(this, "提示", e, new ActionListener() {
            @Override
            public void onPrimary() {
                Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (it.resolveActivity(getPackageManager()) != null) {
                    startActivity(it);
                } else {
                    ToastUtil.show(ChooseLoginActivity.this, "打开应用市场失败,请到应用市场下载微信");
                }
            }

            @Override
            public void onSecondary() {

            }
        }).show();
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowTime = SystemClock.elapsedRealtime();
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // is 1500 apart and finishes; one at 12500 ms would be 2500 apart and show the toast
            // again.
            if (nowTime - lastBackPressTime > 2000) {
                ToastUtil.show(getApplicationContext(), R.string.press_to_exit);
                lastBackPressTime = nowTime;
            } else {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void startLogin() {
        showLoading();
    }

    /**
     * With isBinding true the loading is shown again and the third-party flag is cached before the
     * service starts; the receiver holds this activity so the service can report back. With false
     * the bind-phone screen opens and this one stays on the back stack.
     */
    @Override
    public void successLogin(boolean isBinding) {
        hideLoading();
        if (isBinding) {
            showLoading();
            AppConfigCache cache = new AppConfigCache();
            cache.setThirdPartyLogin(true);
            Intent i = new Intent(this, InitContextIntentService.class);
            ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler(), this);
            i.putExtra("RECEIVER", receiver);
            startService(i);
        } else {
            Logger.getFirstInstance().log("=====绑定账号");
            openActivity(BindPhoneActivity_.class);
        }
    }

    /**
     * Ends the wait and asks the user to try the login again.
     */
    @Override
    public void waitLongTime() {
        hideLoading();
        ToastUtil.show(this, "登录失败,请再次进行登录");
    }
}
