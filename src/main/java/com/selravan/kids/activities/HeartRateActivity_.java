/*
 * Subclass of HeartRateActivity that reads the terminal extra and binds views and click handlers.
 * onCreate registers itself as view listener and loads the terminal before super.onCreate runs,
 * then sets activity_heart_rate. The setContentView notification calls onViewChanged, which looks
 * up five fields, wires four click handlers and ends with initData. setIntent reloads the terminal
 * whenever the intent is replaced.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.chatline.MyLineChartView;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeartRateActivity_ extends HeartRateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap sends registrations made during super.onCreate to this activity; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so terminal is already set while the superclass creates
        // itself.
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_heart_rate);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any layout change re-runs onViewChanged, which rebinds the fields and listeners.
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
        // Keeps terminal in step with the new intent; views are not rebound.
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press of the back key, and only below API level 5, where the
                // platform did not call onBackPressed itself. super still handles the key.
                if ((event.getRepeatCount() == 0)&&(SdkVersionHelper.getSdkInt()< 5)) {
                    this.onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        // title_bar_right_iv is both stored here and given the settings click handler below.
        settingIcon = ((ImageView) hasViews.findViewById(R.id.title_bar_right_iv));
        chart = ((MyLineChartView) hasViews.findViewById(R.id.chart));
        todayButton = ((TextView) hasViews.findViewById(R.id.locus_today_btn));
        dateLayout = ((RelativeLayout) hasViews.findViewById(R.id.locus_date_rl));
        {
            // Handlers are attached only when the id exists in the layout; a missing view is
            // skipped silently.
            View view = hasViews.findViewById(R.id.locus_today_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTodayClick();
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
        {
            View view = hasViews.findViewById(R.id.title_bar_right_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSettingClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.heart_rate_btn_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAutoMeasureClick();
                    }
                });
            }
        }
        // Called after binding, so initData sees the fields set.
        initData();
    }

    private void setupViews() {
        // With no extras or no "terminal" key, terminal keeps whatever value it already had.
        final Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("terminal")) {
                this.terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
        }
    }

}
