/*
 * Subclass of SleepMonitorActivity that injects the "terminal" intent extra and binds the sleep
 * monitor's views and click handlers. onCreate injects the extras and registers itself on a
 * temporary OnViewChangedNotifier before super.onCreate runs. It then restores the previous
 * notifier and sets the layout. Each setContentView overload fires notifyViewChanged, which calls
 * onViewChanged to look up the view fields, attach the click handlers and finally call init().
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SleepMonitorActivity_
    extends SleepMonitorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener. Each setContentView call notifies it, so views are
     * looked up again against the new content.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes any registration done inside super.onCreate land on this activity's
        // notifier. Restoring the previous one afterwards leaves other notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Extras are injected here, before super.onCreate, so terminal is already set when the
        // base onCreate runs.
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_sleep_monitor);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Sets terminal only when extras exist and contain the "terminal" key; otherwise the current
     * value is kept.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("terminal")) {
                terminal = ((TerminallistResult.Terminal)(extras_.getParcelable("terminal")));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view,ViewGroup.LayoutParams params) {
        super.setContentView(view,params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first back-key press (repeat count 0) calls onBackPressed.
        // Every key is still passed to the superclass, and its result is returned.
        if (SdkVersionHelper.getSdkInt() <5) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                };
                break;
        }
        }
        boolean superResult = super.onKeyDown(keyCode, event);
        return superResult;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are set from the current content view; any id missing from the layout leaves its
        // field null.
        endTimeTv = ((TextView) hasViews.findViewById(R.id.end_time_tv_0));
        beginTimeTv = ((TextView) hasViews.findViewById(R.id.begin_time_tv_0));
        rightArrowBtn = ((ImageButton) hasViews.findViewById(R.id.right_iv_btn));
        leftArrowBtn = ((ImageButton) hasViews.findViewById(R.id.left_iv_btn));
        recyclerViewRl = ((RelativeLayout) hasViews.findViewById(R.id.recyclerView_rl));
        fallAsleepTimeTv = ((TextView) hasViews.findViewById(R.id.fall_asleep_time_tv));
        locusTodayBtn = ((TextView) hasViews.findViewById(R.id.locus_today_btn));
        shallowSleepTimeTv = ((TextView) hasViews.findViewById(R.id.shallow_sleep_time_tv));
        wakeUpTimeTv = ((TextView) hasViews.findViewById(R.id.wake_up_time_tv));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        sleepTimeTv = ((TextView) hasViews.findViewById(R.id.sleep_time_tv));
        fullSleepTimeTv = ((TextView) hasViews.findViewById(R.id.full_sleep_time_tv));
        locusDateRl = ((RelativeLayout) hasViews.findViewById(R.id.locus_date_rl));
        deepSleepTimeTv = ((TextView) hasViews.findViewById(R.id.deep_sleep_time_tv));
        wideAwakeTimeTv = ((TextView) hasViews.findViewById(R.id.wide_awake_time_tv));
        {
            View view = hasViews.findViewById(R.id.left_iv_btn);
            // Each handler is attached only when its view exists. The arrows step to the previous
            // and next day, the title-bar icon goes back, and the today button calls
            // onLocusTodayClick.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SleepMonitorActivity_.this.onPrevDayClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SleepMonitorActivity_.this.onBackClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.right_iv_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SleepMonitorActivity_.this.onNextDayClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.locus_today_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SleepMonitorActivity_.this.onLocusTodayClick();
                    }

                }
                );
            }
        }
        // init() runs after every lookup and handler above, so it can rely on them being set.
        init();
    }

}
