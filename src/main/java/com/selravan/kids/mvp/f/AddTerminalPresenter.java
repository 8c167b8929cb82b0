/*
 * Drives a two-step add-terminal screen. attachView picks an owner, guest or default flow from
 * TerminalStateManager and starts at step one, and confirm moves to step two before a later call
 * submits the form through AddTerminalRequester. The requester reports back through the
 * AddTerminalCallback methods, which hide the loading state and show dialogs, a toast or the
 * added-owner screen. attachView must run before resume or confirm, because it creates the step
 * counter.
 */
package com.selravan.kids.mvp.f;

import android.content.Context;

import app.util.ToastUtil;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.Presenter2;
import com.selravan.kids.xsl.R;

import java.util.concurrent.atomic.AtomicInteger;

public class AddTerminalPresenter implements Presenter2<AddTerminalView>, AddTerminalCallback {
    private AddTerminalView view;
    private String cid;
    private final AddTerminalRequester requester;
    private final String userId;
    private final String userKey;
    private Context context;
    TerminalStateManager connectionInfo;

    public boolean ownerFlow;
    public boolean guestFlow;

    /**
     * Holds 1 or 2, and compareAndSet in confirm and resume switches between them.
     */
    private AtomicInteger step;// 1 = first step, 2 = second step
    private final AppConfigCache prefs;

    public AddTerminalPresenter(String code, Context context) {
        this.cid = code;
        this.context = context;

        prefs = new AppConfigCache();
        this.userId = prefs.getUserId();
        this.userKey = prefs.getUserKey();
        requester = new AddTerminalRequester();
        connectionInfo = TerminalStateManager.getInstance();
    }

    public void stop() {
        requester.onStop();
    }

    /**
     * Only step 2 returns to step 1 and redraws the first-step screens of the current flow; on
     * step 1 the view gets showStepError instead.
     */
    public void resume() {
        if (step.compareAndSet(2, 1)) {
            if (ownerFlow) {
                view.showOwnerSteps();
            } else if (guestFlow) {
                view.showGuestSteps();
            }else {
                view.showDefaultSteps();
            }
        } else {
            view.showStepError();
        }
    }

    /**
     * A call on step 1 only advances to step 2 and shows the matching next-step screen; any call
     * while step is not 1 collects the form fields and sends the request. Example: attachView sets
     * 1, the first confirm makes it 2, and a second confirm submits.
     */
    public void confirm() {
        if (step.compareAndSet(1, 2)) {
            if (ownerFlow) {
                view.showOwnerNextStep();
            } else if (guestFlow) {
                view.showGuestNextStep();
            }else {
                view.showDefaultNextStep();
            }
        } else {
            view.showLoading();
            String nickname = view.getNickname();
            String realName = view.getRealName();
            String phone = view.getPhoneNumber();
            int relation = view.getRelationType();
            int icon = view.getIconId();
            String address = view.getAddress();
            String gps = view.getGpsInfo();
            String relatives = view.getRelatives();
            // A 16-character cid goes through addTerminalForOwner, which puts it in the second
            // parameter slot; any other length goes through addTerminalForUser, which uses the
            // first slot. Both calls pass 0 for the two flag arguments.
            if (cid.length() == 16) {
                requester.addTerminalForOwner(cid, userId, userKey, this, nickname, realName, phone, 0, 0, relation, address, icon, gps, relatives);
            } else {
                requester.addTerminalForUser(cid, userId, userKey, this, nickname, realName, phone, 0,  0, relation, address, icon, gps, relatives);
            }
        }
    }

    @Override
    public void onFailed(int code, String pendingPhone) {
        view.hideLoading();
        // Code -1 comes from the requester when confirmation is pending, and the owner phone it
        // carries is placed between two string resources; the other codes are server codes passed
        // through unchanged.
        switch (code) {
            case 5:
                view.showDialog(context.getString(R.string.cid_add_failed),context.getString(R.string.add_too_much_times));
                break;
            case 8:
                view.showDialog(context.getString(R.string.cid_apply_success_title),context.getString(R.string.cid_apply_success_content));
                break;
            case -1:
                view.showDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.connect_content_1) +
                        pendingPhone + context.getString(R.string.connect_content_2));
                break;
            case 101:
                view.showDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.add_watch_too_many_people));
                break;
            default:
                view.showDialog(context.getString(R.string.cid_add_failed),
                        cid.length() == 16 ? context.getString(R.string.cid_invalied) : context.getString(R.string.cid_invalied));
        }

    }

    @Override
    public void detach() {
        view = null;
    }

    public void attachView(AddTerminalView view) {
        this.view = view;
        step = new AtomicInteger(1);
        // The owner check runs first, so when both flags are set the owner flow wins.
        if (connectionInfo.getImeiOne()) {
            ownerFlow = true;
            view.showOwnerSteps();
        }else if(connectionInfo.getImeiA()){
            guestFlow = true;
            view.showGuestSteps();
        }
        else{
            view.showDefaultSteps();
        }
    }

    @Override
    public void onOwnerAdded(String terminalid, String userterminalid, int moreGps, int moreNum) {
        // The pending flag is stored before the view is updated.
        prefs.setPendingFlag(true);
        view.showOwnerAdded(terminalid, userterminalid,moreGps,moreNum);
    }

    @Override
    public void onWaitingConfirm() {
        view.hideLoading();
        view.closePage();
    }

    @Override
    public void onNoConnection() {
        view.hideLoading();
        // The view must also be a Context here, or the cast throws ClassCastException.
        ToastUtil.show((Context) view, R.string.app_no_connection);
    }

}
