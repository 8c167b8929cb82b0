/*
 * Coordinates a TerminalView with TerminalModelImpl for one terminal id, reading and writing a
 * per-terminal cache. attachView shows cached data at once, or else asks the model to load it.
 * updateTerminalInfo saves through the model and remembers the data; onSaveSuccess then caches it,
 * shows it and posts to the EventBus. Both error callbacks ignore the model's message and show a
 * generic no-connection string.
 */
package com.selravan.kids.mvp.terminalinfo;

import android.content.Context;

import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

/**
 * Connects TerminalView and TerminalModel for one terminal.
 */
public class TerminalPresenter implements TerminalModelCallback {

    private String userTerminalId;
    private TerminalView view;
    private TerminalModel model;
    private UserTerminalCache infoStore;
    private AppConfigCache sessionStore;
    private Context context;
    /**
     * Holds the data from the latest updateTerminalInfo call until onSaveSuccess writes it to the
     * cache.
     */
    QueryUserTerminalInfoResult.Data terminalInfo;

    public TerminalPresenter(String userTerminalId, Context context) {
        this.userTerminalId = userTerminalId;
        this.context = context;
        infoStore = new UserTerminalCache(userTerminalId);
        sessionStore = new AppConfigCache();
        model = new TerminalModelImpl();
    }

    public void detachView() {
        view = null;
    }

    public void attachView(TerminalView view) {
        this.view = view;

        QueryUserTerminalInfoResult.Data data = infoStore.getTerminalInfo();
        if (data == null) {
            // Loaded data is only shown, through onTerminalInfoLoaded, and is not written to
            // infoStore. Later attaches therefore load again until a save succeeds.
            model.loadTerminalInfo(sessionStore.getUserKey(), userTerminalId, this);
        } else {
            view.showTerminalInfo(data);
        }
    }


    public void updateTerminalInfo(QueryUserTerminalInfoResult.Data data) {
        model.saveTerminalInfo(sessionStore.getUserKey(), userTerminalId, data, this);
        terminalInfo = data;
    }

    @Override
    public void onLoadError(String string) {
        view.showError(context.getString(R.string.app_no_connection));
    }

    @Override
    public void onSaveSuccess() {
        // The success text goes through showError, the view's only text channel.
        view.showError(context.getString(R.string.terminal_info_set_success));
        infoStore.setTerminalInfo(terminalInfo);
        view.showTerminalInfo(terminalInfo);
        // This is posted after the cache is updated, so a subscriber that reads infoStore sees the
        // new data.
        EventBus.getDefault().post(new StringMessage("3"));
    }

    @Override
    public void onTerminalInfoLoaded(QueryUserTerminalInfoResult.Data data) {
        view.showTerminalInfo(data);
    }

    @Override
    public void onSaveError(String string) {
        view.showError(context.getString(R.string.app_no_connection));
    }

    public void onStopPresenter() {
        model.onStop();
    }
}
