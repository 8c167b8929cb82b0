/*
 * Subclass of HeartRateSettingActivity that loads the terminal extra and binds the setting
 * screen's views. registerViewListener reads the terminal before super.onCreate. Setting
 * activity_heart_rate_setting then triggers onViewChanged, which looks up six fields, wires five
 * click handlers (begin time, end time, auto rate switch, save and back) and calls init. setIntent
 * repeats the terminal read.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.heartrate.HeartRateBar;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeartRateSettingActivity_ extends HeartRateSettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap sends registrations made in super.onCreate to this activity and
        // restores the previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_heart_rate_setting);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // terminal is therefore set before super.onCreate runs.
        bindSettings();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify after the views are attached, so the lookups
        // find them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only terminal is refreshed; fields and listeners stay as bound.
        bindSettings();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press of the back key, and only below API level 5, where the
                // platform did not call onBackPressed itself. super still receives the key.
                if ((event.getRepeatCount() == 0)&&(SdkVersionHelper.getSdkInt()< 5)) {
                    this.onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // title_bar_right_iv is both stored here and wired to onSaveClick below.
        titleBarRightIv = ((ImageView) hasViews.findViewById(R.id.title_bar_right_iv));
        autoRateSwitchIv = ((ImageView) hasViews.findViewById(R.id.auto_rate_switch_iv));
        timePeriodTv = ((TextView) hasViews.findViewById(R.id.time_period_tv));
        heartRateBar = ((HeartRateBar) hasViews.findViewById(R.id.heart_rate_bar));
        beginTimeTv = ((TextView) hasViews.findViewById(R.id.begin_time_tv));
        endTimeTv = ((TextView) hasViews.findViewById(R.id.end_time_tv));
        {
            // Each click handler is attached only if its view is present. The begin and end time
            // views are also bound as fields above.
            View view = hasViews.findViewById(R.id.begin_time_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBeginTimeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_right_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSaveClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.auto_rate_switch_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAutoRateClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.end_time_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEndTimeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }
                });
            }
        }
        // init runs after all fields and handlers are in place.
        init();
    }

    private void bindSettings() {
        // Missing extras or a missing key leave terminal unchanged.
        final Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("terminal")) {
                this.terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
        }
    }

}
