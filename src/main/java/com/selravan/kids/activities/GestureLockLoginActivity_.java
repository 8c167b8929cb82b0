/*
 * Wraps the pattern-login screen so that its views and the relogin click are wired as soon as a
 * layout is set. onCreate puts this instance's notifier in place while the parent's onCreate runs,
 * which registers the activity through init_. It then sets the layout, and each setContentView
 * overload notifies, so onViewChanged fills gestureLockView, tryTimesText and errorLayout,
 * attaches the relogin click and calls initScreen. The parent's onCreate therefore runs before any
 * of those fields is set.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravan.kids.view.gesturelock.GestureLockView;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the pattern grid, the tries-left text and the relogin row of GestureLockLoginActivity, then calls initScreen.
 */
public final class GestureLockLoginActivity_
    extends GestureLockLoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, which is restored once the
        // parent has been created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gesture_lock_login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the back key (code 4) does not reach onBackPressed on its own, so
        // the first, non-repeated press calls it here; super.onKeyDown still gets every key.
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
        gestureLockView = ((GestureLockView) hasViews.findViewById(R.id.gesture_glv));
        tryTimesText = ((TextView) hasViews.findViewById(R.id.try_times_tv));
        // errorLayout is only stored here; it gets no listener in this method.
        errorLayout = ((LinearLayout) hasViews.findViewById(R.id.input_error_gesture_lock_ll));
        {
            // The relogin row is looked up but not kept in a field; a layout without it simply
            // gets no handler for onReLoginClick.
            View localView = hasViews.findViewById(R.id.gesture_lock_relogin_ll);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onReLoginClick();
                    }

                }
                );
            }
        }
        // Runs last, after the three fields and the relogin click are in place.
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
