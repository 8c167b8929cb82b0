/*
 * Binds the voice schedule layout to VoiceScheduleActivity. After the parent's onCreate, setting
 * the layout fires onViewChanged through this instance's notifier. That call fills the title-bar
 * icon, root, background, hold-to-speak button and RecyclerView fields, wires the add and back
 * actions, and then calls initViews().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selravan.kids.view.HoldSpeakButton;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleActivity_
    extends VoiceScheduleActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and the parent's onCreate, so registrations land on
        // this instance's notifier. It is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_voice_schedule);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() ==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        rightIcon = ((ImageView) hasViews.findViewById(R.id.title_bar_right_iv));
        root = hasViews.findViewById(R.id.root);
        bgIcon = hasViews.findViewById(R.id.bg_iv);
        // Throws ClassCastException unless the view with this id is a HoldSpeakButton; the same
        // holds for the RecyclerView cast below.
        addScheduleBtn = ((HoldSpeakButton) hasViews.findViewById(R.id.add_voice_schedule_btn));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerView));
        // The right title-bar icon calls onAddClick, and it is wired only when present in the
        // layout.
        if (rightIcon!= null) {
            rightIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleActivity_.this.onAddClick();
                }
            }
            );
        }
        View view = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view != null) {
            view .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleActivity_.this.onBackClick();
                }
            }
            );
        }
        // Called after binding, so initViews can rely on recyclerView and addScheduleBtn being set
        // whenever their ids exist in the layout.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload triggers this rebinding, so replacing the content reruns
        // onViewChanged and initViews.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
