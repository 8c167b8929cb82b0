/*
 * Wraps the pattern-entry screen so that its views are found and initScreen runs as soon as a
 * layout is set. onCreate installs this instance's notifier while the parent's onCreate runs,
 * which registers the activity as its own view listener. Every setContentView overload then fires
 * that notifier, and onViewChanged fills the two fields and calls initScreen. The layout is set
 * only after super.onCreate returns, so the parent's onCreate still sees gestureLockView and
 * messageText as null.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.view.gesturelock.GestureLockView;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the pattern grid and its message of CreateGestureLockActivity, then calls initScreen.
 */
public final class GestureLockActivity_
    extends CreateGestureLockActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the one listener registered in init_; it is never replaced, so each layout change
     * reaches onViewChanged again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back once
        // super.onCreate returns, so any registration made in between lands only on this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the views are bound and initScreen runs here,
        // after the parent's onCreate has finished.
        setContentView(R.layout.activity_gesturelock);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, and below platform level 5 the platform does not call
        // onBackPressed itself, so the first press (repeat count 0) calls it here; the key is
        // passed on to super.onKeyDown in every case.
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
        // An id missing from the layout leaves its field null, and initScreen is called
        // regardless.
        gestureLockView = ((GestureLockView) hasViews.findViewById(R.id.gesture_glv));
        messageText = ((TextView) hasViews.findViewById(R.id.message_tv));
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
