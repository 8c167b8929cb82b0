/*
 * Binds the terminal settings screen's layout to the fields and click handlers of
 * TerminalSettingActivity. onCreate makes this instance's notifier current, registers the activity
 * as its listener, runs the parent's onCreate, restores the previous notifier and then sets the
 * layout. Each setContentView overload then fires onViewChanged, which looks up the views by id,
 * wires their click listeners to parent handlers and finally calls init(). refreshTitleAndIcon is
 * sent through a main-looper Handler, so the parent version always runs on the UI thread.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerminalSettingActivity_
    extends TerminalSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that setContentView fires. onViewChanged only runs if this activity
     * was registered on it while it was current in onCreate.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper, so anything posted through it runs on the UI thread,
     * whatever thread posts it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void refreshTitleAndIcon() {
        // Posts instead of calling directly. The parent implementation runs later on the UI
        // thread, after the current message finishes, even when called from the UI thread itself.
        // Callers must not expect the title or icon to be updated when this returns.
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                TerminalSettingActivity_.super.refreshTitleAndIcon();
            }
        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier and keeps the old one. Registration done by init_, and
        // any done while the parent's onCreate runs, attaches to this notifier rather than to
        // whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        // Runs with the notifier still swapped in but before any layout is set, so the view fields
        // are still null at this point.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier before the layout is inflated, so later registrations
        // elsewhere are unaffected.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which triggers onViewChanged. This
        // must come after the registration above, or no views would be bound.
        setContentView(R.layout.activity_terminal_setting);
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this activity as a listener on whichever notifier is current. That is the instance
        // notifier only because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity.onBackPressed exists from API level 5, and below that level the platform does
        // not call it for the back key. So the first press (repeat count 0) is routed there by
        // hand, and the key is still passed to the parent, whose result is returned.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() ==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. A cast throws ClassCastException
        // if the view with that id has a different type, while fields typed as plain View accept
        // any view.
        volumeTv = ((TextView) hasViews.findViewById(R.id.m_manage_volume_tv));
        nameTv = ((TextView) hasViews.findViewById(R.id.name_tv));
        searchLocLine = hasViews.findViewById(R.id.search_loc_line);
        locationModeRl = ((RelativeLayout) hasViews.findViewById(R.id.location_mode_rl));
        locationModeTv = ((TextView) hasViews.findViewById(R.id.m_manage_location_mode_tv));
        detachAlarmView = hasViews.findViewById(R.id.detach_alarm_view);
        watchTimeRl = hasViews.findViewById(R.id.watch_time_rl);
        numberTv = ((TextView) hasViews.findViewById(R.id.number_tv));
        alarmRl = ((RelativeLayout) hasViews.findViewById(R.id.alarm_rl));
        rightIconIv = ((ImageView) hasViews.findViewById(R.id.set_title_bar_right_iv));
        volumeRl = ((RelativeLayout) hasViews.findViewById(R.id.volume_rl));
        detachRl = hasViews.findViewById(R.id.detach_rl);
        trackTv = ((TextView) hasViews.findViewById(R.id.m_manage_track_tv));
        locWatchLine = hasViews.findViewById(R.id.loc_watch_line);
        silenceBtn = ((Button) hasViews.findViewById(R.id.silence_btn));
        numberTv2 = ((TextView) hasViews.findViewById(R.id.number_tv2));
        alarmBtn = hasViews.findViewById(R.id.alarm_btn);
        poweroffTrackDivideView = hasViews.findViewById(R.id.poweroff_track_devide_view);
        checkBillRl = ((RelativeLayout) hasViews.findViewById(R.id.check_bill_rl));
        powerResetTrackDivide = hasViews.findViewById(R.id.power_reset_track_divide);
        detachNameTv = ((TextView) hasViews.findViewById(R.id.detach_name_tv));
        remindBtn = ((Button) hasViews.findViewById(R.id.remind_btn));
        checkBillBtn = ((Button) hasViews.findViewById(R.id.checkbill_btn));
        powerResetRl = hasViews.findViewById(R.id.power_reset_rl);
        fencingBtn = ((Button) hasViews.findViewById(R.id.fencing_btn));
        iconIv = ((ImageView) hasViews.findViewById(R.id.icon_iv));
        alarmNameTv = ((TextView) hasViews.findViewById(R.id.alarm_name_tv));
        titleBarTerminalIconIv = ((ImageView) hasViews.findViewById(R.id.title_bar_terminal_icon_iv));
        alarmVolumeView = hasViews.findViewById(R.id.alarm_volume_view);
        searchRl = ((RelativeLayout) hasViews.findViewById(R.id.search_rl));
        billTv = ((TextView) hasViews.findViewById(R.id.m_manage_bill_tv));
        rebootTv = ((TextView) hasViews.findViewById(R.id.m_manage_remote_reboot_tv));
        offTv = ((TextView) hasViews.findViewById(R.id.m_manage_remote_off_tv));
        titleBarTitleTv = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        titleBarTerminalNameTv = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        // Looked up into a local only, because this row needs a click listener but has no field in
        // the parent.
        View view = hasViews.findViewById(R.id.pop_reset_rl);
        // Each listener is attached only when its view was found, so a layout missing an id leaves
        // that action unwired instead of throwing.
        if (volumeRl!= null) {
            volumeRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onVolumeClick();
                }
            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onResetClick();
                }
            }
            );
        }
        if (alarmRl!= null) {
            alarmRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }
            }
            );
        }
        // alarmBtn and alarmRl both route to onAlarmClick, so tapping either the button or its row
        // behaves the same.
        if (alarmBtn!= null) {
            alarmBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }
            }
            );
        }
        if (locationModeRl!= null) {
            locationModeRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onLocationModeClick();
                }
            }
            );
        }
        if (searchRl!= null) {
            searchRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSearchClick();
                }
            }
            );
        }
        View view1 = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view1 != null) {
            view1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onBackClick();
                }
            }
            );
        }
        if (rightIconIv!= null) {
            rightIconIv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onRightIconClick();
                }
            }
            );
        }
        View view2 = hasViews.findViewById(R.id.pop_endcall_rl);
        if (view2 != null) {
            view2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onEndCallClick();
                }
            }
            );
        }
        if (remindBtn!= null) {
            remindBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onRemindClick();
                }
            }
            );
        }
        if (detachRl!= null) {
            detachRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onDetachNoticeClick();
                }
            }
            );
        }
        if (fencingBtn!= null) {
            fencingBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onFencingClick();
                }
            }
            );
        }
        if (checkBillBtn!= null) {
            checkBillBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }
            }
            );
        }
        // Same pairing as the alarm views: checkBillRl and checkBillBtn both call
        // onCheckBillClick.
        if (checkBillRl!= null) {
            checkBillRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }
            }
            );
        }
        if (silenceBtn!= null) {
            silenceBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSilenceClick();
                }
            }
            );
        }
        View view3 = hasViews.findViewById(R.id.shutdown_rl);
        if (view3 != null) {
            view3 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onShutDownClick();
                }
            }
            );
        }
        View view4 = hasViews.findViewById(R.id.terminal_info_rl);
        if (view4 != null) {
            view4 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSetTerminalInfoClick();
                }
            }
            );
        }
        if (watchTimeRl!= null) {
            watchTimeRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onWatchTimeClick();
                }

            }
            );
        }
        if (powerResetRl!= null) {
            powerResetRl.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onPowerResetClick();
                }
            }
            );
        }
        // Called last, once all fields are bound and all listeners set, so init() can use any
        // view. Because setContentView can be called again, init() then runs again for each new
        // layout.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged on this activity through the registered notifier once the content is
        // in place, so fields are rebound to the new view tree.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same rebinding as the resource overload, for content given as a ready View.
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same rebinding for a View with explicit layout parameters. All three overloads notify,
        // so no way of setting content skips binding.
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
