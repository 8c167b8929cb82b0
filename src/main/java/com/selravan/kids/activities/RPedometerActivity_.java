/*
 * Subclass of PedometerActivity that sets the activity_pedometer_new layout and binds the parent's
 * fields by id. These are seven numbered sets of step bar, label and layout, plus the date,
 * distance and calorie texts, the circle progress and the title bar views. It wires the back
 * button to onBackClicked and then calls initViews. Setup follows a fixed order: its own
 * view-change notifier is active while init_ and the parent's onCreate run, and the setContentView
 * call afterwards fires onViewChanged. Step results handed to onStepsLoaded are moved onto the
 * main thread before the parent handles them.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.view.CircleProgressBar;
import com.selravan.kids.xsl.R;

import java.util.Map;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RPedometerActivity_
    extends PedometerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and is notified after each setContentView overload
     * sets its view.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so only registrations made
        // during init_ and the parent's onCreate reach this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so view binding and initViews happen
        // at this point.
        setContentView(R.layout.activity_pedometer_new);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after the view is set, so onViewChanged always binds against the
     * current hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back press that is not a repeat is routed to onBackPressed
        // here; super.onKeyDown still receives the key in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is found independently, so the assignment order does not matter, and an id
        // missing from the layout leaves its field null.
        stepProgressBar2 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_02));
        parentLayout5 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_05));
        weekLabel1 = ((TextView) hasViews.findViewById(R.id.weak_tv_01));
        stepProgressBar7 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_07));
        parentLayout4 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_04));
        stepProgressBar4 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_04));
        stepProgressBar1 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_01));
        dateText = ((TextView) hasViews.findViewById(R.id.date_tv));
        weekLabel3 = ((TextView) hasViews.findViewById(R.id.weak_tv_03));
        weekLabel2 = ((TextView) hasViews.findViewById(R.id.weak_tv_02));
        weekLabel4 = ((TextView) hasViews.findViewById(R.id.weak_tv_04));
        distanceText = ((TextView) hasViews.findViewById(R.id.distance_tv));
        titleText = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        parentLayout2 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_02));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.ana_root_rl));
        circleProgress = ((CircleProgressBar) hasViews.findViewById(R.id.circle_steps_cpb));
        stepProgressBar5 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_05));
        parentLayout6 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_06));
        terminalNameText = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        parentLayout3 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_03));
        calorieText = ((TextView) hasViews.findViewById(R.id.calorie_tv));
        weekLabel7 = ((TextView) hasViews.findViewById(R.id.weak_tv_07));
        parentLayout7 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_07));
        parentLayout1 = ((RelativeLayout) hasViews.findViewById(R.id.parent_rl_01));
        weekLabel5 = ((TextView) hasViews.findViewById(R.id.weak_tv_05));
        stepProgressBar3 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_03));
        terminalIcon = ((ImageView) hasViews.findViewById(R.id.title_bar_terminal_icon_iv));
        weekLabel6 = ((TextView) hasViews.findViewById(R.id.weak_tv_06));
        stepProgressBar6 = ((ProgressBar) hasViews.findViewById(R.id.step_progressbar_06));
        View view_title_bar_left_iv = hasViews.findViewById(R.id.title_bar_left_iv);
        // The back button is optional; when the layout lacks it, no click listener is attached.
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RPedometerActivity_.this.onBackClicked();
                }

            }
            );
        }
        // initViews runs only after every field above is assigned, and again on any later
        // setContentView call.
        initViews();
    }

    @Override
    public void onStepsLoaded(final Map<String, Integer> steps) {
        // The parent's handler is posted rather than called directly, so it runs on the main
        // thread even when results arrive on another thread. The same map reference is handed
        // over, so changes made to it before the post runs are visible.
        handler.post(new Runnable() {


            @Override
            public void run() {
                // Calls the parent's version explicitly; calling onStepsLoaded here would post
                // again without end.
                RPedometerActivity_.super.onStepsLoaded(steps);
            }

        }
        );
    }

}
