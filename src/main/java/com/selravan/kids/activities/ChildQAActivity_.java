/*
 * Extends ChildQAActivity to bind its views and click handlers once content is set. onCreate
 * installs its own OnViewChangedNotifier, registers itself on it, runs the parent onCreate,
 * restores the previous notifier and then sets the layout. Each setContentView overload calls
 * notifyViewChanged, which leads to onViewChanged: it looks up the title views, wires three
 * buttons to the parent's handlers and finally calls initViews.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.view.CircleImageView;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildQAActivity_
        extends ChildQAActivity
        implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration goes to whichever notifier is current, which is why onCreate calls this only
     * after swapping in onViewChangedNotifier_.
     */
    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so registrations made
        // later elsewhere do not land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so the parent runs before any bound field
        // is assigned.
        setContentView(R.layout.activity_childqa);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5, and only on the first back press (repeat count 0), is onBackPressed
        // called here; the event is still passed to the superclass either way.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null if the layout has no such ids.
        titleBarTitleTv = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        terminalIconIv = ((CircleImageView) hasViews.findViewById(R.id.title_bar_terminal_icon_iv));
        View view_xueling_qian = hasViews.findViewById(R.id.xueling_qian_ibn);
        // Each listener is attached only if its view exists, so a layout without the button is
        // skipped, not a crash.
        if (view_xueling_qian!= null) {
            view_xueling_qian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onXuelingBeforeClick();
                }
            }
            );
        }
        View view_xueling_hou = hasViews.findViewById(R.id.xueling_hou_ibn);
        if (view_xueling_hou!= null) {
            view_xueling_hou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onXuelingAfterClick();
                }
            }
            );
        }
        View view_title_back = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view_title_back!= null) {
            view_title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            }
            );
        }
        // initViews runs last, after the fields and listeners are in place.
        initViews();
    }

}
