/*
 * Wraps the lock settings screen so that its views and click handlers are wired as soon as a
 * layout is set. While the parent's onCreate runs, onCreate swaps in this instance's notifier, and
 * init_ registers the activity on it. The layout set afterwards makes every setContentView
 * overload notify, and onViewChanged then fills the switch and the three layout fields, attaches
 * the change and create clicks, and calls initScreen last. Because of this order, initScreen sees
 * every field and listener in place, while the parent's onCreate sees them all still null.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the lock switch and the change and create rows, then calls initScreen.
 */
public final class GestureLockControlActivity_
    extends GestureLockControlActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so only registrations made
        // during the parent's creation go to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged and, through it, initScreen.
        setContentView(R.layout.activity_gesture_control);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5 the back key (code 4) is turned into onBackPressed on its
        // first press; later levels rely on the platform, and the key still reaches
        // super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case 4:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is missing from the layout; no check is made before
        // the fields are assigned.
        switchCheckBox = ((CheckBox) hasViews.findViewById(R.id.alarm_checkbox_switch));
        gestureControlLayout = ((RelativeLayout) hasViews.findViewById(R.id.gesture_control_rl));
        changeGestureLayout = ((LinearLayout) hasViews.findViewById(R.id.change_gesture_ll));
        createGestureLayout = ((RelativeLayout) hasViews.findViewById(R.id.create_gesture_lock_rl));
        {
            // The same id as changeGestureLayout is looked up again here; the null check means
            // that a layout without that row gets no click handler instead of failing.
            View localView = hasViews.findViewById(R.id.change_gesture_ll);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onChangeClick();
                    }

                }
                );
            }
        }
        {
            // A tap on the create row calls onCreateClick, but only if the row exists in the
            // layout.
            View localView = hasViews.findViewById(R.id.create_gesture_lock_rl);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCreateClick();
                    }

                }
                );
            }
        }
        // Called after the fields and click handlers are set, so initScreen may rely on both.
        initScreen();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

}
