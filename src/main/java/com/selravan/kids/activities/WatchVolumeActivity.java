/*
 * Lets the user set a watch's ring and call volume through two seek bars, each snapped to one of
 * three levels: 0, 1 and 2, shown as progress 0, 50 and 100. onCreate first shows the levels from
 * the locally cached terminal config. loadConfig then asks the server for the current config and,
 * on success, updates the cache and redraws the bars. When the user releases either bar,
 * onStopTrackingTouch snaps it to a level and saveVolume sends both levels together, and the cache
 * is updated only once the server answers with code 0.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SetWatchVolumeParams;
import com.selravan.kids.network.socket.request.TerminalConfigParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import app.util.ToastUtil;

import java.util.Locale;

public class WatchVolumeActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener {
    private SeekBar ringSeekBar;
    private SeekBar callSeekBar;
    /**
     * Current levels, 0 to 2, for ring and call; refreshSeekBars and saveVolume both read these.
     */
    private int ringVolume;
    private int callVolume;
    private BasePresenter presenter;
    private TerminallistResult.Terminal terminal;
    private AppConfigCache userSession;
    /**
     * In-memory copy of the cached terminal config. It is changed in place and written back
     * through terminalConfigStore after each successful load or save.
     */
    private TerminalConfigResult.Data terminalConfig;
    private TerminalSettingsCache terminalConfigStore;

    /**
     * 加载terminal config内容，设置铃声和听筒
     */
    private void loadConfig() {
        presenter.loadDataFromServer(new SocketRequest(new TerminalConfigParams(userSession.getUserKey(), terminal.terminalid), new NetworkListener() {
            public void onConfigLoaded(TerminalConfigResult terminalConfig) {
                // Only a code of 0 is applied; any other code leaves the bars and the cache
                // unchanged. The field is qualified with WatchVolumeActivity.this because the
                // parameter of the same name hides it.
                if (terminalConfig.code == 0) {
                    ringVolume = terminalConfig.result.ring_vol;
                    WatchVolumeActivity.this.terminalConfig.ring_vol = ringVolume;
                    callVolume = terminalConfig.result.call_vol;
                    WatchVolumeActivity.this.terminalConfig.call_vol = callVolume;
                    terminalConfigStore.setTerminalConfig(WatchVolumeActivity.this.terminalConfig);
                    refreshSeekBars();
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The response is cast to TerminalConfigResult, so a result of any other type
                // would throw ClassCastException here.
                onConfigLoaded((TerminalConfigResult) result);
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));
    }

    /**
     * 保存铃声和通话音量
     *
     * @param ring 铃声音量档位
     * @param call 通话音量档位
     */
    private void saveVolume(final int ring, final int call) {
        showLoading();
        SetWatchVolumeParams param = new SetWatchVolumeParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, ring, call);
        presenter.loadDataFromServer(new SocketRequest(param, new NetworkListener() {
            public void onVolumeSaved(BasicResult result) {
                hideLoading();
                // The ring and call parameters, not the fields, are written to the cache, so the
                // cache holds exactly the levels this request sent.
                if (result.code == 0) {
                    terminalConfig.ring_vol = ring;
                    terminalConfig.call_vol = call;
                    terminalConfigStore.setTerminalConfig(terminalConfig);
                    ToastUtil.show(getApplicationContext(),
                            getString(R.string.watch_volume_promote));
                }
            }

            @Override
            public void onSuccess(Object result) {
                onVolumeSaved((BasicResult) result);
            }

            @Override
            public void onError(VolleyError error) {
                // Hides the loading indicator started above. The cached config is not touched, so
                // it keeps the last levels the server accepted.
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    private void initViews() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchVolumeActivity.this.finish();
            }
        });
        QueryUserTerminalInfoResult.Data userTerminalInfo = new UserTerminalCache(terminal.userterminalid).getTerminalInfo();
        // The language code is upper-cased before comparing. A default locale of zh gets the
        // localized title, and every other language gets the literal Back.
        if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
            initTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.watch_volume_title));
        } else {
            initTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid,"Back");
        }
        ringSeekBar = (SeekBar) findViewById(R.id.ring_progress);
        callSeekBar = (SeekBar) findViewById(R.id.call_progress);
        // A range of 0 to 100 gives room for the three snap points at 0, 50 and 100.
        ringSeekBar.setMax(100);
        callSeekBar.setMax(100);
        // Shows the levels read in onCreate before the server answers.
        refreshSeekBars();
        ringSeekBar.setOnSeekBarChangeListener(this);
        callSeekBar.setOnSeekBarChangeListener(this);
    }

    private void refreshSeekBars() {
        // Maps level 0 to progress 0 and level 1 to 50. Every other value, including 2 or anything
        // out of range, shows as 100.
        if (ringVolume == 0) {
            ringSeekBar.setProgress(0);
        } else if (ringVolume == 1) {
            ringSeekBar.setProgress(50);
        } else {
            ringSeekBar.setProgress(100);
        }

        if (callVolume == 0) {
            callSeekBar.setProgress(0);
        } else if (callVolume == 1) {
            callSeekBar.setProgress(50);
        } else {
            callSeekBar.setProgress(100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_volume);
        terminal = getCurrentTerminal();
        userSession = new AppConfigCache();
        terminalConfigStore = new TerminalSettingsCache(terminal.terminalid);
        // The cached config must be present, since its ring_vol and call_vol are read directly
        // below.
        terminalConfig = terminalConfigStore.getTerminalConfig();

        this.ringVolume = terminalConfig.ring_vol;
        this.callVolume = terminalConfig.call_vol;

        presenter = new BasePresenter();
        initViews();

        // Runs after initViews because its callback calls refreshSeekBars, which needs the bars
        // already found.
        loadConfig();
    }

    /**
     * Nothing happens while dragging; the level is chosen and sent only when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes the stop on to the presenter that issued the load and save requests.
        presenter.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.ring_progress:
                // Progress below 25 snaps to level 0, 25 to 74 to level 1, and 75 and up to level
                // 2. For example, releasing at 60 sets level 1 and moves the bar to 50.
                if (progress < 25) {
                    ringVolume = 0;
                    ringSeekBar.setProgress(0);
                } else if (progress < 75) {
                    ringVolume = 1;
                    ringSeekBar.setProgress(50);
                } else {
                    ringVolume = 2;
                    ringSeekBar.setProgress(100);
                }
                break;
            case R.id.call_progress:
                if (progress < 25) {
                    callVolume = 0;
                    callSeekBar.setProgress(0);
                } else if (progress < 75) {
                    callVolume = 1;
                    callSeekBar.setProgress(50);
                } else {
                    callVolume = 2;
                    callSeekBar.setProgress(100);
                }
                break;
        }
        // Both levels are sent on every release, so changing one bar resends the other bar's
        // current level too.
        saveVolume(ringVolume, callVolume);
    }
}
