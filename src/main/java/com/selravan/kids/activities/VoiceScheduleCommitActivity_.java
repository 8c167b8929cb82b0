/*
 * Binds the voice schedule confirmation layout to VoiceScheduleCommitActivity and fills its
 * voiceSchedule and terminal fields from the activity's intent. init_ registers the activity and
 * reads the extras before the parent's onCreate runs, so the parent can already use both values.
 * Setting the layout afterwards fires onViewChanged, which binds the text views and send button,
 * wires the send, content, date and back taps, and calls initViews(). setIntent rereads the extras
 * whenever the intent is replaced.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleCommitActivity_
    extends VoiceScheduleCommitActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_voice_schedule_commit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the parent's onCreate, so voiceSchedule and terminal are already populated
        // when the parent's lifecycle code reads them.
        loadExtras();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() ==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        sendToWatchBtn = ((Button) hasViews.findViewById(R.id.send_to_watch_btn));
        dateTimeTv = ((TextView) hasViews.findViewById(R.id.date_time_tv));
        contentTv = ((TextView) hasViews.findViewById(R.id.content_tv));
        terminalNameTv = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        if (sendToWatchBtn!= null) {
            sendToWatchBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.onSendClick();
                }
            }
            );
        }
        // The content and date-time rows are located only to attach listeners; they have no
        // fields.
        View view = hasViews.findViewById(R.id.voice_schedule_content_rl);
        if (view != null) {
            view .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.onContentClick();
                }
            }
            );
        }
        View view1 = hasViews.findViewById(R.id.voice_schedule_datetime_rl);
        if (view1 != null) {
            view1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.onDateClick();
                }
            }
            );
        }
        View view2 = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view2 != null) {
            view2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.onBackClick();
                }
            }
            );
        }
        // initViews runs only after both the extras and the views are in place.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds views after any content change, as the other two overloads also do.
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

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent's extras are copied into the fields at once. getIntent() now returns the
        // new intent, so loadExtras reads the new values.
        super.setIntent(newIntent);
        loadExtras();
    }

    private void loadExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // An intent with no extras leaves both fields as they were.
        if (extras_!= null) {
            // Each key is checked separately. An intent carrying only one of them updates that
            // field alone and leaves the other unchanged rather than clearing it.
            if (extras_.containsKey("voiceSchedule")) {
                voiceSchedule = extras_.getParcelable("voiceSchedule");
            }
            if (extras_.containsKey("terminal")) {
                terminal = extras_.getParcelable("terminal");
            }
        }
    }

}
