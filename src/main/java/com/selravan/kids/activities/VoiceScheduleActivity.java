/*
 * Lists a terminal's voice reminders and lets the user record a new one by holding a button. The
 * presenter's schedule stream feeds showSchedules, which switches between the empty and filled
 * look, caps new reminders at five, and creates or refreshes the adapter. Holding the button shows
 * a popup and starts the recognizer. A release more than 500 ms after the press stops it, and a
 * quicker one cancels it. The recognizer's stream either flashes a warning and closes the popup on
 * null, or opens VoiceScheduleCommitActivity_ with the terminal and schedule. Long-pressing a row
 * or tapping the title's right icon asks for confirmation before deleting one or all reminders.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.voice.VoiceSchedulePresenter;
import com.selravan.kids.mvp.voice.VoiceScheduleAdapter;
import com.selravan.kids.mvp.voice.VoiceUnderstanderHelper;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.HoldSpeakButton;
import com.selravan.kids.view.RecyclerItemClickListener;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.xsl.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EActivity(R.layout.activity_voice_schedule)
public class VoiceScheduleActivity extends BaseActivity {

    @ViewById(R.id.root) View root;
    @ViewById(R.id.title_bar_right_iv) ImageView rightIcon;
    @ViewById(R.id.bg_iv) View bgIcon;
    @ViewById(R.id.add_voice_schedule_btn) HoldSpeakButton addScheduleBtn;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Taken once in initViews and used for the title bar, the presenter's terminal id and the
     * extra handed to the commit screen.
     */
    TerminallistResult.Terminal terminal;
    VoiceUnderstanderHelper voiceRecorder;
    VoiceSchedulePresenter scheduleListPresenter;
    VoiceScheduleAdapter scheduleAdapter;
    /**
     * Elapsed-realtime of the last accepted press, shared by the debounce in onPress and the
     * short-hold test in onRelease.
     */
    long lastPressTime;

    @AfterViews void initViews() {
        terminal = getCurrentTerminal();

        initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.remind));

        // The right title icon shows the theme's title_delete_btn drawable and stays hidden until
        // showSchedules receives a non-empty list.
        TypedArray ta = obtainStyledAttributes(new int[]{R.attr.title_delete_btn});
        rightIcon.setVisibility(View.INVISIBLE);
        rightIcon.setImageDrawable(ta.getDrawable(0));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

            }

            @Override
            public void onItemLongClick(View view, int i) {
                // A long press on a row starts a confirmed single deletion; a plain tap does
                // nothing.
                deleteSchedule(i);
            }
        }));

        voiceRecorder = new VoiceUnderstanderHelper(this);

        scheduleListPresenter = new VoiceSchedulePresenter(terminal.terminalid);
        // Every emission replaces what the list shows, so deletions made through the presenter
        // show up without extra refresh calls.
        scheduleListPresenter.observeSchedules().subscribe(new Action1<List<VoiceSchedule>>() {
            @Override
            public void call(List<VoiceSchedule> voiceSchedules) {
                showSchedules(voiceSchedules);
            }
        });

        addScheduleBtn.setOnHoldSpeakListener(new HoldSpeakButton.OnHoldSpeakListener() {
            @Override
            public void onPress() {
                long now = SystemClock.elapsedRealtime();
                // ignore presses that come within 500 ms of the previous one
                if(now - lastPressTime >= 500) {
                    // Only accepted presses move lastPressTime, so an ignored press neither
                    // restarts recording nor resets the 500 ms window.
                    lastPressTime = now;

                    showRecordPopup();

                    voiceRecorder.start();
                }
            }

            @Override
            public void onRelease() {
                long now = SystemClock.elapsedRealtime();
                // The hold is measured from the last accepted press. Example: press at 10,000 ms
                // and release at 10,300 gives 300, so the popup closes and recording is cancelled.
                // Release at 10,800 gives 800, so the popup switches to the waiting image and
                // recording stops, which later yields a result on observeSchedules.
                if(now - lastPressTime > 500) {
                    showWaitingState();
                    voiceRecorder.stop();
                } else {
                    dismissRecordPopup();

                    voiceRecorder.cancel();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled gesture always discards the recording, whatever the hold time.
                dismissRecordPopup();

                voiceRecorder.cancel();
            }
        });

        // A null schedule means recognition gave nothing usable. The popup shows a warning and
        // closes, and no screen is opened.
        voiceRecorder.observeSchedules().subscribe(new Action1<VoiceSchedule>() {
            @Override
            public void call(VoiceSchedule voiceSchedule) {
                if(voiceSchedule == null) {
                    showWarningAndDismiss();
                } else {
                    dismissRecordPopup();

                    Intent i = new Intent(VoiceScheduleActivity.this, VoiceScheduleCommitActivity_.class);
                    // The keys must match the @Extra names read by VoiceScheduleCommitActivity.
                    i.putExtra("terminal", terminal);
                    i.putExtra("voiceSchedule", voiceSchedule);
                    startActivity(i);
                }
            }
        });

        // Runs only on API 23 and above, and the grant result is not acted on here.
        requestRecordPermission();
    }

    /**
     * Created lazily on the first accepted press and reused afterwards; recordPopupImage is the
     * image view inside it.
     */
    private PopupWindow recordPopup;
    private ImageView recordPopupImage;

    /**
     * The schedule id is looked up from the adapter only when the user confirms, not at long-press
     * time.
     */
    private void deleteSchedule(final int position) {
        new TerminalConfirmDialog(this, getString(R.string.remind_delete_notice_title), getString(R.string.remind_delete_notice_content), new ActionListener() {
            @Override
            public void onPrimary() {
                scheduleListPresenter.deleteSchedules(scheduleAdapter.getScheduleId(position));
            }

            @Override
            public void onSecondary() {

            }
        }).show();
    }

    /**
     * A null or empty list hides the delete icon, shows the background image and enables
     * recording. Otherwise the button stays enabled only below five entries: four gives enabled,
     * five gives disabled.
     */
    private void showSchedules(List<VoiceSchedule> voiceSchedules) {
        if(voiceSchedules == null || voiceSchedules.isEmpty()) {
            rightIcon.setVisibility(View.INVISIBLE);
            bgIcon.setVisibility(View.VISIBLE);
            addScheduleBtn.setEnabled(true);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            bgIcon.setVisibility(View.INVISIBLE);

            // at most 5 schedules can be added
            addScheduleBtn.setEnabled(voiceSchedules.size() < 5);
        }
        // The adapter is built on the first emission, even a null one, and later emissions only
        // swap its data.
        if(scheduleAdapter == null) {
            scheduleAdapter = new VoiceScheduleAdapter(voiceSchedules, LayoutInflater.from(this));
            recyclerView.setAdapter(scheduleAdapter);
        } else {
            scheduleAdapter.setSchedules(voiceSchedules);
        }
    }

    private void showRecordPopup() {
        if(recordPopup == null) {
            View popupView = View.inflate(this, R.layout.reai_recognizer_pop, null);
            recordPopupImage = (ImageView) popupView.findViewById(R.id.pop_iv);
            // The popup is a non-focusable 180 dp square, shown centred over root.
            int size = DensityUtil.dpToPx(this, 180.0F);
            recordPopup = new PopupWindow(popupView, size, size, false);
        }
        // Reset on every show, because an earlier run may have left the waiting or warning image.
        recordPopupImage.setImageResource(R.drawable.voice_full);
        recordPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    private void dismissRecordPopup() {
        if(recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
        }
    }

    /**
     * Only swaps the image; the popup stays up until the recognizer's result closes it.
     */
    private void showWaitingState() {
        if(recordPopup != null && recordPopup.isShowing()) {
            recordPopupImage.setImageResource(R.drawable.waiting);
        }
    }

    private void showWarningAndDismiss() {
        if(recordPopup != null && recordPopup.isShowing()) {
            recordPopupImage.setImageResource(R.drawable.warning);
            // Keeps the warning visible for 200 ms, then dismisses on the main thread.
            Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    recordPopup.dismiss();
                }
            });
        }
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        MobclickAgent.onEvent(this, "VoiceScheduleAct_back");
        finish();
    }

    /**
     * Despite the name, this confirms and then deletes every schedule, using the same dialog text
     * as single deletion.
     */
    @Click(R.id.title_bar_right_iv)
    void onAddClick() {
        new TerminalConfirmDialog(this, getString(R.string.remind_delete_notice_title), getString(R.string.remind_delete_notice_content), new ActionListener() {
            @Override
            public void onPrimary() {
                scheduleListPresenter.deleteAll();
                MobclickAgent.onEvent(VoiceScheduleActivity.this, "VoiceScheduleAct_delete");
            }

            @Override
            public void onSecondary() {

            }
        }).show();
    }

    private void requestRecordPermission() {
        if(Build.VERSION.SDK_INT >= 23) {
            RxPermissions rp = RxPermissions.getInstance(this);
            rp.request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Both helpers hold resources and are released before the base class tears down.
        voiceRecorder.release();
        scheduleListPresenter.release();
        super.onDestroy();
    }

}
