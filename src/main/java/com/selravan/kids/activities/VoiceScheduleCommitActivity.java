/*
 * Shows a recognized voice reminder's date/time and text, lets the user edit both, and sends it to
 * the terminal. Pressing send copies the edited views into the schedule and asks
 * SpeechSynthesizerHelper to speak the text. Its result stream gives a file name or null, which is
 * converted to AMR, stored as filePath, and sent through VoiceSchedulePresenter.sendVoiceSchedule.
 * Loading is hidden when synthesis yields null, when conversion fails, or when the send answers.
 * Both temporary files are deleted after use, and onDestroy releases the synthesizer and cancels a
 * pending send.
 */
package com.selravan.kids.activities;

import android.widget.Button;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.voice.PcmToAmrConverter;
import com.selravan.kids.mvp.voice.SpeechSynthesizerHelper;
import com.selravan.kids.mvp.voice.VoiceSchedulePresenter;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.TextConfirmListener;
import com.selravan.kids.view.dialog.WheelDateTimePickerDialog;
import com.selravan.kids.view.dialog.SingleInputDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.NameColorizer;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.functions.Action1;

@EActivity(R.layout.activity_voice_schedule_commit)
public class VoiceScheduleCommitActivity extends BaseActivity {

    /**
     * Filled from the extras VoiceScheduleActivity puts in; this screen mutates datetime, content
     * and filePath on it.
     */
    @Extra("voiceSchedule") VoiceSchedule voiceSchedule;
    @Extra("terminal") TerminallistResult.Terminal terminal;
    @ViewById(R.id.date_time_tv) TextView dateTimeTv;
    @ViewById(R.id.content_tv) TextView contentTv;
    @ViewById(R.id.title_bar_terminal_name_tv) TextView terminalNameTv;
    @ViewById(R.id.send_to_watch_btn) Button sendToWatchBtn;
    SpeechSynthesizerHelper commitPresenter;
    private Subscription sendSubscription;
    private QueryUserTerminalInfoResult.Data userTerminalInfo;

    @AfterViews
    void initViews() {
        userTerminalInfo = new UserTerminalCache(terminal.userterminalid).getTerminalInfo();
        initTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.remind_new_one));
        // The terminal name is coloured from offset 1 in the title and from offset 3 in the button
        // text, for its full length. A three-letter name, for example, colours 1–4 and 3–6.
        NameColorizer.setTextViewColoredRange(this, terminalNameTv, userTerminalInfo.name, getString(R.string.r_new_begin), getString(R.string.r_new_end), 1, 1 + userTerminalInfo.name.length());
        NameColorizer.setTextViewColoredRange(this, sendToWatchBtn, userTerminalInfo.name, getString(R.string.v_commit_begin), getString(R.string.v_commit_end), 3, 3 + userTerminalInfo.name.length());
        dateTimeTv.setText(voiceSchedule.datetime);
        contentTv.setText(voiceSchedule.content);

        commitPresenter = new SpeechSynthesizerHelper(this);
        // Fires once per speak request with the synthesized file name, or null when synthesis
        // failed.
        commitPresenter.observeResult().subscribe(new Action1<String>() {
            @Override
            public void call(String fileName) {
                if(fileName != null) {
                    // A null return means conversion failed, so the send is skipped and the user
                    // sees failed_to_send.
                    String amrFileName = PcmToAmrConverter.convertPcmToAmr(fileName);
                    if(amrFileName != null) {
                        voiceSchedule.filePath = amrFileName;
                        sendSchedule();
                    } else {
                        hideLoading();
                        ToastUtil.show(getApplicationContext(), getString(R.string.failed_to_send));
                    }
                    // The synthesized file is removed in both branches once conversion has been
                    // attempted.
                    File file = new File(fileName);
                    if(file.exists()) file.delete();
                } else {
                    hideLoading();
                    ToastUtil.show(getApplicationContext(), getString(R.string.failed_to_send));
                }
            }
        });
    }

    private void sendSchedule() {
        // The subscription is kept so onDestroy can cancel a send still in flight.
        sendSubscription = VoiceSchedulePresenter.sendVoiceSchedule(voiceSchedule, terminal.terminalid, userTerminalInfo.relation).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                hideLoading();
                // Null means failure and the screen stays open. Any other string counts as sent:
                // it posts StringMessage "18" on EventBus and finishes. "OUT_OF_LIMIT"
                // additionally shows too_much_to_delete first.
                if(s == null) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.failed));
                } else {
                    if("OUT_OF_LIMIT".equals(s)) ToastUtil.show(getApplicationContext(), getString(R.string.too_much_to_delete));
                    EventBus.getDefault().post(new StringMessage("18"));
                    finish();
                }
                // The AMR file is deleted whichever way the send ended.
                File file = new File(voiceSchedule.filePath);
                if(file.exists()) {
                    file.delete();
                }
            }
        });
    }

    @Click(R.id.title_bar_left_iv) void onBackClick() {
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_back");
        finish();
    }

    @Click(R.id.send_to_watch_btn) void onSendClick() {
        showLoading();
        // Read back from the views because the date picker and content dialog change only those
        // views, not voiceSchedule.
        voiceSchedule.datetime = dateTimeTv.getText().toString();
        voiceSchedule.content = contentTv.getText().toString();
        commitPresenter.speak(voiceSchedule.content);
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_send");
    }

    @Click(R.id.voice_schedule_datetime_rl) void onDateClick() {
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_date");
        // Strips '-', ' ' and ':' so the picker gets a digits-only value, e.g. "1-2 3:4" becomes
        // "1234".
        String oldDate = this.dateTimeTv.getText().toString().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        // dateTimeTv is handed to the dialog; onSendClick later reads the date from that view.
        WheelDateTimePickerDialog dateDialog = new WheelDateTimePickerDialog(this, null, oldDate, 4, dateTimeTv);
        dateDialog.show();
    }

    @Click(R.id.voice_schedule_content_rl) void onContentClick() {
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_content");
        final String oldContent = contentTv.getText().toString();
        SingleInputDialog dialog = new SingleInputDialog(this, getString(R.string.remind_content), new TextConfirmListener() {
            @Override
            public void onConfirm(String text, String code) {
                // Only the view changes here; voiceSchedule.content picks it up when send is
                // pressed.
                contentTv.setText(text);
            }
        }, oldContent);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        commitPresenter.release();
        // Stops the send callback from running against a destroyed activity.
        if(sendSubscription != null && !sendSubscription.isUnsubscribed()) sendSubscription.unsubscribe();
        super.onDestroy();
    }
}
