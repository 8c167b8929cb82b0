/*
 * Runs the launch screen. It chooses between the guide, a splash ad or a plain countdown, offers a
 * newer app build when one is reported, and then opens login, the gesture unlock screen or the
 * main screen. init fetches the channel config, then branches on the "showguide" preference into
 * checkVersionAndGuide or handleFirstRun; these set the routing flags and start a shared Timer
 * whose tasks post message codes to handleMessage. Leaving the screen is gated by shared flags:
 * tryFinishSplash only marks splashFinished on the first call that has a network and navigates on
 * a later one. enterMain also waits until configReady, configShown and updateDialogShowing are all
 * false, unless noNetwork is set.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.LoadingUtils;
import app.util.Logger;
import app.util.PermissionHelper;
import app.util.SocketClient;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.request.QueryChannelConfigParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.network.socket.response.QueryChannelConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.UpdateAppDialog;
import com.selravan.kids.xsl.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.new_splash_activity)
public class SplashActivity extends BaseActivity {

    @ViewById(R.id.loading_iv)
    ImageView loadingIv;
    @ViewById(R.id.last_time_tv)
    TextView lastTimeTv;

    @ViewById(R.id.bottom_tv)
    TextView bottomTv;
    @ViewById(R.id.bottom_rl)
    View bottomRl;

    /**
     * Gates checked in enterMain. configReady is set for a returning user and cleared when a
     * countdown runs out; configShown is set with it and cleared in handleLoginResult.
     */
    private boolean configReady;
    private boolean configShown;
    /**
     * True while the update dialog is up; enterLogin and enterMain do nothing then, and the
     * dialog's dismiss listener clears the flag and routes again.
     */
    private boolean updateDialogShowing;
    private BasePresenter splashPresenter;
    /**
     * Set when no user id is stored; sends the exit to the login chooser instead of the main
     * screen.
     */
    private boolean firstLaunch;

    /**
     * Seconds left in the current countdown; startCountdown sets 2, startCountdownWith sets 4, and
     * each tick message decrements it.
     */
    private int countdownSeconds = 5;
    /**
     * Set by handleLoginResult; onTimerTick only exits at zero once this is true.
     */
    private boolean skipAllowed = false;
    private boolean waitingForTerminal = false;
    TerminallistResult.Terminal terminal = null;
    MessageHandler uiHandler = new MessageHandler(this);
    /**
     * One timer shared by every countdown. Each schedule call adds a task posting a message code
     * to uiHandler every 1000 ms, cancel stops all of them, and a cancelled Timer accepts no new
     * tasks.
     */
    Timer countdownTimer = new Timer("lastTime");

    /**
     * Whether the activity has been resumed and not paused since an ad was presented;
     * onAdDismissed only proceeds when it is true.
     */
    boolean resumedOnce = false;
    /**
     * First half of the two-step exit in tryFinishSplash: once true, the next tryFinishSplash call
     * navigates.
     */
    boolean splashFinished = false;
    /**
     * Set when decideSplash finds no connection or onAdDismissed finds it gone; makes
     * tryFinishSplash navigate at once and lets enterMain skip its gates.
     */
    boolean noNetwork = false;
    boolean adFailed = false;
    boolean showFirstAds = false;
    boolean adPresented = false;

    /**
     * Path for a false showguide flag. Removing the key restores its default of true, so the next
     * start goes through checkVersionAndGuide. The launch count is raised to the threshold that
     * method checks, so the guide is skipped there.
     */
    private void handleFirstRun(SharedPreferences prefs) {
        prefs.edit().remove("showguide").apply();

        prefs.edit().putBoolean("old", true).apply();

        AppConfigCache configCache = new AppConfigCache();
        configCache.setLaunchCount(11645);

        splashPresenter = new BasePresenter();
        fetchNewApp();

        loadingIv.setImageResource(R.drawable.loading);
        LoadingUtils.startLoading(loadingIv);

        // This local handler shadows the uiHandler field and only goes to the init service.
        MessageHandler uiHandler = new MessageHandler(this);
        // A stored user id means a returning user, who gets the init service and later the main
        // screen. Otherwise firstLaunch routes to login.
        if (configCache.getUserId() != null) {
            // A returning user starts with both gates closed and splashFinished already true. The
            // countdown end and the init result must both arrive, in either order: whichever comes
            // second reaches enterMain with the gates open.
            configReady = true;
            configShown = true;
            splashFinished = true;
            if (waitingForTerminal) {
                startTimerTick();
            } else {
                startCountdownWith(4);
            }
            startInitService(uiHandler);
        } else {
            firstLaunch = true;
            if (waitingForTerminal) {
                startTimerTick();
            } else {
                // A new user gets a countdown of message 1 that ends in enterLogin through
                // onCountdownTick; the first tick fires at once, so zero comes about three seconds
                // later.
                startCountdownWith(1);
            }
        }
    }

    private void startInitService(Handler uiHandler) {
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new ServiceResultReceiver(uiHandler, this));
        startService(intent);
    }

    /**
     * Confirming starts DownloadAppIntentService with the offered url. However the dialog closes,
     * the dismiss listener clears updateDialogShowing and routes to login or main, since both
     * exits were blocked while the dialog was up.
     */
    private void showUpdateDialog(final GetNewAppResult appResult) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(this, appResult, new UpdateAppDialog.UpdateAppListener() {

            @Override
            public void onUpdateConfirmed() {
                Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
                intent.putExtra("url", appResult.result.url);
                startService(intent);
            }

            @Override
            public void onUpdateCancelled() {

            }

        });
        updateAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateDialogShowing = false;
                if (firstLaunch) {
                    enterLogin();
                } else {
                    enterMain();
                }
            }
        });
        updateAppDialog.show();
    }

    /**
     * The guide opens when the stored launch count is below the fixed threshold. The count is
     * raised first so the guide appears only once, and the splash closes behind it.
     */
    private void checkVersionAndGuide() {
        AppConfigCache configCache = new AppConfigCache();
        if (configCache.getLaunchCount() < 11645) {
            configCache.setLaunchCount(11645);
            openActivity(GuideActivity_.class);
            finish();
        } else {
            splashPresenter = new BasePresenter();
            fetchNewApp();

            // Same gate setup as handleFirstRun, but splashFinished stays false, so the path
            // chosen by decideSplash completes the first half of the exit.
            if (configCache.getUserId() != null) {
                configReady = true;
                configShown = true;
            } else {
                firstLaunch = true;
            }

            decideSplash();
        }
    }

    private void fetchNewApp() {
        // The update check runs only when external storage is mounted. Errors are ignored, and a
        // reply with code 0 and a url opens the dialog, which blocks both exits until it is
        // dismissed.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            GetNewAppParams requestParams = new GetNewAppParams(1, String.valueOf(31030), "喜书郎-喜书郎");
            splashPresenter.loadDataFromServer(new SocketRequest(requestParams, new NetworkListener() {
                public void onNewAppResult(GetNewAppResult result) {
                    if (result.code == 0 && result.result.url != null) {
                        updateDialogShowing = true;
                        showUpdateDialog(result);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public void onSuccess(Object result) {
                    onNewAppResult((GetNewAppResult) result);
                }
            }));
        }
    }

    private void enterMain() {
        // Returns while any gate is still set, unless noNetwork is set; in that case the gates are
        // ignored, so an offline launch still reaches the main screen.
        if (configReady || configShown || updateDialogShowing) {
            if (!noNetwork) return;
        }
        // With the gesture lock on, the unlock screen comes first and opens the main screen itself.
        if (new UserInfoCache(new AppConfigCache().getUserId()).isGestureLockEnabled()) {
            openActivity(GestureLockLoginActivity_.class);
            finish();
            return;
        }
        // Screen size is cached before the main screen opens; the terminal from the intent,
        // possibly null, is passed on.
        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.getScreenHeight(this);
        AppConfigCache appConfigCache = new AppConfigCache();
        appConfigCache.setScreenWidth(width);
        appConfigCache.setScreenHeight(height);
        openActivity(MainActivity_.class, terminal);
        finish();
    }

    private void enterLogin() {
        // Does nothing while the update dialog is up; its dismiss listener calls this again.
        if (!updateDialogShowing) {
            openActivity(ChooseLoginActivity_.class);
            finish();
        }
    }

    /**
     * Shows a splash ad in splash_container. A failed load sets adFailed and splashFinished and
     * falls back to scheduleJump. A presented ad also calls scheduleJump, and its dismissal goes
     * through onAdDismissed.
     */
    private void showSplashAd() {
        bottomRl.setVisibility(View.VISIBLE);
        final ViewGroup container = (ViewGroup) this.findViewById(R.id.splash_container);
        new SplashAD(this, container, null, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADTick(final long l) {
            }

            @Override
            public void onADDismissed() {
                onAdDismissed();
            }

            @Override
            public void onNoAD(AdError error) {
                loadingIv.setImageResource(R.drawable.loading);
                LoadingUtils.startLoading(loadingIv);
                adFailed = true;
                splashFinished = true;
                scheduleJump();
            }

            @Override
            public void onADPresent() {
                adPresented = true;
                scheduleJump();
            }

            @Override
            public void onADClicked() {
            }
        }, 3000);

    }

    @AfterViews
    void init() {
        terminal = getIntent().getParcelableExtra("terminal");
        if (terminal != null) {
            waitingForTerminal = false;
        }

        // Started before routing; decideSplash reads the channel config from AppConfigCache, not
        // from this reply.
        fetchChannelConfig();

        SharedPreferences prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The preference defaults to true, so a fresh install takes checkVersionAndGuide.
        if (prefs.getBoolean("showguide", true)) {
            checkVersionAndGuide();
        } else {
            handleFirstRun(prefs);
        }

        bottomTv.setVisibility(View.GONE);
    }

    /**
     * Two-second variant of startCountdownWith, used by scheduleJump when ads were enabled but
     * none loaded.
     */
    void startCountdown(final int what) {
        countdownSeconds = 2;
        lastTimeTv.setVisibility(View.VISIBLE);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(what);
            }
        }, 0, 1000);
    }

    @Override
    protected void handleLoginResult(int resultCode, Bundle resultData) {
        configShown = false;
        skipAllowed = true;
        if (adFailed) {
            if (countdownSeconds <= 0) {
                enterMain();
            }
        } else {
            tryFinishSplash();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message codes: 1 drives onCountdownTick, 2 only clears configReady, and 4 drives
        // onTimerTick. 5 is the offline countdown; at zero it calls tryFinishSplash, which
        // navigates at once because noNetwork is set.
        switch (msg.what) {
            case 2:
                configReady = false;
                break;
            case 1:
                onCountdownTick();
                break;
            case 4:
                onTimerTick();
                break;
            case 5:
                countdownSeconds--;
                lastTimeTv.setText(countdownSeconds + "s");
                if (countdownSeconds == 0) {
                    countdownTimer.cancel();
                    configReady = false;

                    tryFinishSplash();
                }
                break;
        }
    }

    /**
     * Posts message 4 every second without resetting countdownSeconds or showing the label.
     */
    void startTimerTick() {
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(4);
            }
        }, 0, 1000);
    }

    /**
     * Starts at 4 and the first tick fires immediately, so the label reads 3s at once and 0s about
     * three seconds later.
     */
    void startCountdownWith(final int what) {
        countdownSeconds = 4;
        lastTimeTv.setVisibility(View.VISIBLE);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(what);
            }
        }, 0, 1000);
    }

    /**
     * Two-step gate: the first caller that has a network only sets splashFinished. The next
     * caller, or any caller once noNetwork is set, routes to login for a new user and to main
     * otherwise.
     */
    void tryFinishSplash() {
        if (!splashFinished && !noNetwork) {
            splashFinished = true;
        } else {
            if (firstLaunch) {
                enterLogin();
            } else {
                enterMain();
            }
        }
    }

    /**
     * While resumedOnce is set, a dismissed ad starts scheduleJump the first time it comes with a
     * network, and otherwise routes through tryFinishSplash. If onPause cleared resumedOnce, the
     * call only sets the flag again, and onResume later replays this method.
     */
    void onAdDismissed() {
        if (resumedOnce) {
            if (!splashFinished) {
                noNetwork = !SocketClient.isNetworkConnected(SplashActivity.this);
                if (!noNetwork) {
                    splashFinished = true;
                    scheduleJump();
                    return;
                }
            }
            tryFinishSplash();
        } else {
            resumedOnce = true;
        }
    }

    /**
     * Picks the countdown after the ad stage: two seconds when ads were enabled but failed, four
     * when ads were off, and an immediate message otherwise. New users get message 1 toward login.
     * Returning users get message 4 toward onTimerTick, or an immediate 2, and also start the init
     * service that handleLoginResult waits for.
     */
    void scheduleJump() {
        MessageHandler msgHandler = new MessageHandler(this);
        if (firstLaunch) {
            if (adFailed && showFirstAds) {
                startCountdown(1);
            } else if (!adFailed && !showFirstAds) {
                startCountdownWith(1);
            } else {
                msgHandler.sendEmptyMessageDelayed(1, 0);
            }
        } else {
            if (adFailed && showFirstAds) {
                startCountdown(4);
            } else if (!adFailed && !showFirstAds) {
                startCountdownWith(4);
            } else {
                msgHandler.sendEmptyMessageDelayed(2, 0);
            }

            startInitService(msgHandler);
        }
    }

    /**
     * Replies with code 0 are stored in AppConfigCache; errors are ignored.
     */
    void fetchChannelConfig() {
        splashPresenter = new BasePresenter();
        QueryChannelConfigParams channelParams = new QueryChannelConfigParams();
        splashPresenter.loadDataFromServer(new SocketRequest(channelParams, new NetworkListener() {
            public void onChannelConfigResult(QueryChannelConfigResult queryChannelConfigResult) {
                if (queryChannelConfigResult.code == 0) {
                    new AppConfigCache().setChannelConfig(queryChannelConfigResult);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(Object result) {
                onChannelConfigResult((QueryChannelConfigResult) result);
            }
        }));
    }

    /**
     * showFirstAds needs a cached channel config whose showfirstads is 1. Offline, a countdown of
     * message 5 leads to the exit. With ads on and both permissions granted, the ad is shown, or
     * the exit is tried if already resumed. Otherwise splashFinished is set and scheduleJump
     * starts a countdown.
     */
    void decideSplash() {
        AppConfigCache appConfigCache = new AppConfigCache();
        showFirstAds = appConfigCache.getChannelConfig() != null
                && appConfigCache.getChannelConfig().showfirstads == 1;

        if (!SocketClient.isNetworkConnected(this)) {
            loadingIv.setImageResource(R.drawable.loading);
            LoadingUtils.startLoading(loadingIv);

            noNetwork = true;

            startCountdownWith(5);
        } else if (showFirstAds && PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {

            if (resumedOnce) {
                tryFinishSplash();
            } else {
                showSplashAd();
            }
        } else {
            loadingIv.setImageResource(R.drawable.loading);
            LoadingUtils.startLoading(loadingIv);

            splashFinished = true;

            scheduleJump();
        }
    }

    void onCountdownTick() {
        // With ads enabled and not failed, each tick tries the exit, so a tick after a shown ad
        // either marks splashFinished or navigates; otherwise the tick counts down and goes to
        // login at zero.
        if (!adFailed && showFirstAds) {
            tryFinishSplash();
        } else {
            countdownSeconds--;
            lastTimeTv.setText(countdownSeconds + "s");
            if (countdownSeconds == 0) {
                countdownTimer.cancel();
                configReady = false;
                enterLogin();
            }
        }
    }

    void onTimerTick() {
        countdownSeconds--;
        lastTimeTv.setText(countdownSeconds + "s");
        // At zero it exits through tryFinishSplash only if the init result has arrived. Otherwise
        // it clears configReady, hides the label and stops, leaving handleLoginResult to finish
        // the exit.
        if (countdownSeconds <= 0 && skipAllowed) {
            countdownTimer.cancel();
            configReady = false;
            tryFinishSplash();
        } else if (countdownSeconds <= 0) {
            configReady = false;
            lastTimeTv.setVisibility(View.GONE);
            countdownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed, so the splash cannot be left by key before it routes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.getFirstInstance().log("广告===================================暂停");
        // Only after an ad has been presented does pausing clear resumedOnce, which defers any ad
        // dismissal until the next onResume.
        if (adPresented) {
            resumedOnce = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.getFirstInstance().log("===========================================onResume");
        // Replays an ad dismissal that was deferred while paused; when resumedOnce is not yet set,
        // it is only set.
        if (resumedOnce) {
            Logger.getFirstInstance().log("广告===================================重启");
            onAdDismissed();
        }

        resumedOnce = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Several paths create or replace the presenter and it may still be null here, hence the
        // check.
        if (splashPresenter != null) {
            splashPresenter.onStop();
        }
    }

}
