/*
 * Drives the bill-check screen for one terminal. bindView loads the cached bills from BillSmsDao.
 * Each query sends a request, adds a local notice entry and schedules a Timer task that polls for
 * replies every 10 seconds. Replies fill in pending entries or append new ones, and each filled
 * entry is also collected in savedMessages, which saveAndStop writes to the store before it
 * cancels the timer. Network results arrive through the BillCallback methods and dialog choices
 * through onResult. The view and SIM listeners can be null after unbind, so the UI updates check
 * them first.
 */
package com.selravan.kids.mvp.checkbill;

import android.content.Context;

import app.util.GsonHolder;
import app.util.Logger;

import com.selravan.kids.bean.TerminalBillMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.AllBillResult;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;
import com.selravan.kids.view.dialog.CancelTerminalDialog;
import com.selravan.kids.view.dialog.ClearConfirmCallback;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckBillPresenter implements BillCallback, ClearConfirmCallback {
    private Timer timer;
    private String terminalId;
    BillSmsDao billStore;
    /**
     * Counts queries still waiting for a reply. At 0 no polling is needed; at 2 queryBill calls
     * clearBills instead of sending.
     */
    private int queryCount = 0;
    private String deviceId;
    /**
     * Holds entries filled from replies since the last saveAndStop. Only these are written to the
     * store, because the loaded entries are already stored.
     */
    private List<TerminalBillMessage> savedMessages = new ArrayList<>();
    /**
     * Holds everything shown: stored entries, local notices and replies. It is re-sorted by time
     * before each display.
     */
    private List<TerminalBillMessage> messages = new ArrayList<>();
    private BillPresenter queryApi;
    /**
     * Set when the store held nothing and the view was put into its refreshing state; the first
     * onBillSent clears it.
     */
    private boolean empty = false;
    private AppConfigCache appConfig;
    private Context context;
    private String notice1, notice2;
    private BillListView listener;
    private SimInfoView simListener;

    public CheckBillPresenter(Context context, String terminalId, String deviceId) {
        queryApi = new BillPresenterImpl();
        this.terminalId = terminalId;
        this.deviceId = deviceId;
        appConfig = new AppConfigCache();
        this.context = context;
        // The store is tied to the user id read at construction.
        billStore = new BillSmsDao(context, appConfig.getUserId());
    }

    public void bindView(BillListView listener) {
        this.listener = listener;
        loadSavedMessages();
        new UserTerminalCache(deviceId).getTerminalInfo();
        notice1 = context.getString(R.string.checkbill_notice_1);
        notice2 = context.getString(R.string.checkbill_notice_2);
    }

    public void unbindView() {
        listener = null;
    }

    public void setSimListener(SimInfoView simListener) {
        this.simListener = simListener;
    }

    public void unbindSimListener() {
        simListener = null;
    }


    /**
     * Replaces the in-memory list with the stored entries. When there are none, empty is set even
     * if no view is attached, so a later onBillSent can end the refreshing state.
     */
    void loadSavedMessages() {
        List<String> billMessage = billStore.loadBills(terminalId);
        messages = parseBills(billMessage);
        if (messages.size() != 0) {
            if (listener != null) {
                sortByTime(messages);
                listener.showBills(messages);
            }
        } else {
            empty = true;
            if (listener != null) {
                listener.setRefreshing(empty);
            }
        }
    }

    private List<TerminalBillMessage> parseBills(List<String> billMessage) {
        List<TerminalBillMessage> messages = new ArrayList<>();
        for (int i = 0; i < billMessage.size(); ++i) {
            messages.add(GsonHolder.getGson().fromJson(billMessage.get(i), TerminalBillMessage.class));
        }
        billMessage.clear();
        return messages;
    }


    @Override
    public void onBillSent(int mode) {
        TerminalBillMessage billMessage = new TerminalBillMessage();
        billMessage.message = mode == 1 ? notice2 : notice1;
        billMessage.time = System.currentTimeMillis();
        messages.add(billMessage);
        Logger.getFirstInstance().log("billMessages=======================" + messages.size());
        if (empty) {
            if (listener != null) {
                listener.setRefreshing(false);
            }
            empty = false;
        }
        if (listener != null) {
            sortByTime(messages);
            listener.showBills(messages);
        }
        if (queryCount == 0) {
            timer = new Timer("getterminaltimer");
        }
        queryCount++;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                queryApi.getCheckBill(appConfig.getUserKey(), appConfig.getUserId(), terminalId, CheckBillPresenter.this);
            }
        }, 1000, 10000);
    }

    public void resumeTimer() {
        // A Timer cancelled by saveAndStop or showAllBills cannot take new tasks, so a new one is
        // made. Only one polling task is scheduled here, however many queries are outstanding.
        if (queryCount != 0) {
            timer = new Timer("getterminaltimer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryApi.getCheckBill(appConfig.getUserKey(), appConfig.getUserId(), terminalId, CheckBillPresenter.this);
                }
            }, 1000, 10000);
        }
    }

    @Override
    public void showAllBills(AllBillResult result) {
        if (result.result.sms.size() == 1) {
            for (int i = 0; i < messages.size(); ++i) {
                TerminalBillMessage message = messages.get(i);
                if (!isValidMessage(message)) {
                    message.message = result.result.sms.get(0).smsbody;
                    savedMessages.add(message);
                    break;
                }
                // Reached only after every earlier entry was checked, when the last entry is also
                // answered.
                if (i == messages.size() - 1 && isValidMessage(message)) {
                    TerminalBillMessage billMessage = new TerminalBillMessage();
                    billMessage.message = result.result.sms.get(0).smsbody;
                    billMessage.time = System.currentTimeMillis();
                    messages.add(billMessage);
                    savedMessages.add(billMessage);
                    break;
                }
            }
            queryCount--;
        }
        if (result.result.sms.size() == 2) {
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < messages.size(); ++j) {
                    TerminalBillMessage message = messages.get(j);
                    if (!isValidMessage(message)) {
                        message.message = result.result.sms.get(i).smsbody;
                        savedMessages.add(message);
                        break;
                    }
                    if (j == messages.size() - 1 && isValidMessage(message)) {
                        TerminalBillMessage billMessage = new TerminalBillMessage();
                        billMessage.message = result.result.sms.get(i).smsbody;
                        billMessage.time = System.currentTimeMillis();
                        messages.add(billMessage);
                        savedMessages.add(billMessage);
                        break;
                    }
                }

            }
            queryCount = 0;
        }
        // Polling stops once nothing is outstanding. A reply with zero or more than two SMS leaves
        // the count unchanged.
        if (queryCount == 0 && timer != null) {
            timer.cancel();
        }
        if (listener != null) {
            if (result.result.sms.size() == 0) {
                return;
            }
            sortByTime(messages);
            listener.showBills(messages);
        }
    }

    private boolean isValidMessage(TerminalBillMessage message) {
        // An entry whose text contains any of the three listed phrases counts as still waiting for
        // a reply and is overwritten by the next SMS body; all other entries count as answered.
        if (message.message.contains("您查询手表电话卡") || message.message.contains("Please wait for a monent")
                || message.message.contains("您查詢手錶電話卡")) {
            return false;
        }
        return true;
    }

    @Override
    public void showSimInfoWay(GetQuerySIMInfoWayResult result) {
        if (simListener != null) {
            simListener.showSimInfo(result);
        }
    }

    private List<String> toJsonList(List<TerminalBillMessage> billMessages) {
        List<String> jsonMessages = new ArrayList<>();
        for (int i = 0; i < billMessages.size(); ++i) {
            jsonMessages.add(GsonHolder.getGson().toJson(billMessages.get(i)));
        }
        return jsonMessages;
    }

    /**
     * Selection sort in place by ascending time. Times 30, 10, 20 become 10, 30, 20 after swapping
     * positions 0 and 1, then 10, 20, 30 after swapping positions 1 and 2.
     */
    private void sortByTime(List<TerminalBillMessage> terminalMessages) {
        //从小到大
        for (int i = 0; i < terminalMessages.size() - 1; i++) {
            int min = i;
            for (int j = i + 1; j < terminalMessages.size(); j++) {
                if (terminalMessages.get(min).time > terminalMessages.get(j).time) {
                    min = j;
                }
            }

            if (min != i) {
                TerminalBillMessage temp = terminalMessages.get(min);
                terminalMessages.set(min, terminalMessages.get(i));
                terminalMessages.set(i, temp);
            }
        }
    }

    public void showMessageDialog() {
        // Passing true with position 0 asks the dialog for the clear-all confirmation, whose
        // answer reaches onResult.
        if (messages.size() != 0) {
            new CancelTerminalDialog(context, true, 0, this).show();
        }
    }

    public void saveAndStop() {
        if (timer != null) {
            timer.cancel();
        }
        //存缓存
        List<String> jsonMessages = toJsonList(savedMessages);
        billStore.saveBills(terminalId, jsonMessages);
        savedMessages.clear();
        queryApi.onStop();
    }

    public void requestBillSms() {
        queryApi.getSimInfoWay(appConfig.getUserKey(), appConfig.getUserId(), terminalId, this);
    }

    public void requestSimInfo() {
        // Needs simListener to be set, because its four getters supply the values sent.
        queryApi.updateSimInfoWay(appConfig.getUserKey(), appConfig.getUserId(), terminalId, simListener.getSimImsi(),
                simListener.getSimNumber(), simListener.getSimCarrier(), simListener.getSimIccid(), this);
    }

    @Override
    public void onUpdateSuccess() {
        if (simListener != null) {
            simListener.showSaveSuccess();
        }
    }

    @Override
    public void onResult(boolean isAll, int position) {
        if (isAll) {
            billStore.deleteAllBills(terminalId);
            savedMessages.clear();
            messages.clear();
        } else {
            String message = GsonHolder.getGson().toJson(messages.get(position));
            savedMessages.remove(messages.remove(position));
            billStore.deleteBill(terminalId, message);
        }
        if (listener != null) {
            sortByTime(messages);
            listener.showBills(messages);
        }
    }

    public void queryBill(int mode) {
        // With two queries outstanding no request is sent and the view's clearBills runs instead.
        if (queryCount == 2) {
            if (listener != null) {
                listener.clearBills();
            }
        } else {
            queryApi.sendCheckBill(appConfig.getUserKey(), appConfig.getUserId(), terminalId, appConfig.getAccount(), mode, this);
        }
    }
}
