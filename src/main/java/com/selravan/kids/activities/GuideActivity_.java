/*
 * Subclass of GuideActivity that binds its views and click handlers once a layout is set. onCreate
 * makes its own notifier current while super.onCreate runs, then sets activity_guide. Every
 * setContentView variant then notifies, and onViewChanged looks up the fields, attaches
 * onGuideClick to three views and finally calls initViews.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravan.kids.view.MyViewPager;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideActivity_ extends GuideActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The swap sends listener registrations made during super.onCreate to this activity's
        // notifier. The previous notifier is restored afterwards so other activities keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the fields stay unbound during super.onCreate unless the
        // superclass sets a layout itself.
        setContentView(R.layout.activity_guide);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views exist when onViewChanged looks them
        // up.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Below API level 5 the platform did not route the back key to onBackPressed, so
                // it is called here, and only for the first press. The key still goes to super,
                // whose result is returned.
                if ((event.getRepeatCount() == 0)&&(SdkVersionHelper.getSdkInt()< 5)) {
                    this.onBackPressed();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        agreementLayout = hasViews.findViewById(R.id.agreement_ll);
        qhydOverBtn = hasViews.findViewById(R.id.qhyd_over_btn);
        agreementCheckBox = ((CheckBox) hasViews.findViewById(R.id.agreement_cb));
        guideOverBtn = hasViews.findViewById(R.id.guide_over_btn);
        viewPager = ((MyViewPager) hasViews.findViewById(R.id.viewpager));
        guidePointGroup = ((LinearLayout) hasViews.findViewById(R.id.guide_point_group));
        rootLayout = ((FrameLayout) hasViews.findViewById(R.id.root));
        agreementText = ((TextView) hasViews.findViewById(R.id.agreement_tv));
        {
            View view = hasViews.findViewById(R.id.agreement_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onGuideClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.guide_over_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onGuideClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.qhyd_over_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onGuideClick(view);
                    }
                });
            }
        }
        // Runs last, after every field is bound.
        initViews();
    }

}
