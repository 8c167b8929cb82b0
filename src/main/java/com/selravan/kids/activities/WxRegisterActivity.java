/*
 * Handles sign-up through WeChat login by implementing the WXLoginView callbacks that
 * LoginPresenter drives after onLoginClick calls presenter.start(). successLogin either flags
 * third-party login and starts InitContextIntentService with a ServiceResultReceiver, or opens
 * BindPhoneActivity_ when isBroad is false. handleLoginResult, a BaseActivity hook, treats 200 as
 * success: it stores the screen size and opens MainActivity_; any other state shows a
 * wrong-password toast. Login errors show a prompt whose primary button opens the market page for
 * com.tencent.mm. The loading indicator is shown at login start and hidden in each outcome
 * callback.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.Logger;
import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.mvp.login.wx.presenter.LoginPresenter;
import com.selravan.kids.mvp.login.wx.presenter.Presenter;
import com.selravan.kids.mvp.login.wx.view.WXLoginView;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_wx_register)
public class WxRegisterActivity extends BaseActivity implements WXLoginView {

    Presenter presenter;

    @AfterViews void initViews() {
        // The activity is passed as both the context and the view the presenter reports to.
        presenter = new LoginPresenter(this, this);
        TextView titleTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);

        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(getString(R.string.new_user));
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Click(R.id.wx_login_rl)
    void onLoginClick() {
        presenter.start();
    }

    @Override
    public void startLogin() {
       showLoading();
    }

    @Override
    public void successLogin(boolean isBroad) {
        // Loading is hidden first and shown again only if the init service is started;
        // handleLoginResult hides it afterwards.
        hideLoading();
        // When true, the third-party login flag is set and an init service is started; its
        // result arrives in onServiceResult. Otherwise the user goes on to bind a phone.
        if (isBroad) {
            showLoading();
            new AppConfigCache().setThirdPartyLogin(true);
            Intent intent = new Intent(this, InitContextIntentService.class);
            intent.putExtra("RECEIVER", new ServiceResultReceiver(new Handler(), this));
            startService(intent);
        } else {
            Logger.getFirstInstance().log("=====绑定账号");
            openActivity(BindPhoneActivity_.class);
        }
    }

    @Override
    public void loginError(String message) {
        // The title "提示" means "Notice". The body is the presenter's message, and the primary
        // button leads to the market page.
        new PromptDialog(this, "提示", message, new ActionListener() {
            @Override public void onPrimary() {
                Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // Checking resolveActivity first avoids an ActivityNotFoundException on devices
                // with no market app; the toast instead tells the user to get WeChat from an app
                // market.
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                } else {
                    ToastUtil.show(WxRegisterActivity.this, "打开应用市场失败,请到应用市场下载微信");
                }
            }
            @Override public void onSecondary() {

            }
        }).show();
        // Hidden after the dialog is shown, so the spinner does not stay up behind it.
        hideLoading();
    }

    @Override
    public void waitLongTime() {
        hideLoading();
        // The toast reads "Login failed, please log in again".
        ToastUtil.show(this, "登录失败,请再次进行登录");
    }

    @Override
    protected void handleLoginResult(int loguinState, Bundle data) {
        hideLoading();
        Logger.getFirstInstance().log("login============="+loguinState);
        // Only state 200 counts as success.
        if (loguinState == 200) {
            goToMain();
        }else {
            ToastUtil.show(getApplicationContext(), R.string.account_password_wrong);
        }
    }

    private void goToMain() {
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);

        final AppConfigCache appConfigCache = new AppConfigCache();
        // The screen size is cached before the main screen opens.
        appConfigCache.setScreenWidth(screenWidth);
        appConfigCache.setScreenHeight(screenHeight);

        Intent i = new Intent(this, MainActivity_.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity_ in the task,
        // and finish() removes this screen too.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
