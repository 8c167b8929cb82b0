/*
 * Subclass of SplashActivity that binds the splash views and then calls init(). onCreate registers
 * this activity on its own OnViewChangedNotifier while super.onCreate runs, then restores the
 * previous notifier and sets the layout. Every setContentView overload then notifies, and
 * onViewChanged looks up the four views before calling init().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside super.onCreate goes to this activity's notifier; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.new_splash_activity);
    }

    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Below SDK level 5, a first back-key press calls onBackPressed; the key still goes to the
        // superclass.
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
        // bottomRl is kept as a plain View. A missing id leaves its field null before init() runs.
        bottomTv = ((TextView) hasViews.findViewById(R.id.bottom_tv));
        bottomRl = (hasViews.findViewById(R.id.bottom_rl));
        loadingIv = ((ImageView) hasViews.findViewById(R.id.loading_iv));
        lastTimeTv = ((TextView) hasViews.findViewById(R.id.last_time_tv));
        init();
    }

}
