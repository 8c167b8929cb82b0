/*
 * Binds the constellation screen's views and copies the terminal passed in the launching Intent
 * into the inherited terminal field. init_ registers for view-change notifications and reads the
 * extras before super.onCreate runs, so terminal is already set during that call. setContentView
 * then triggers onViewChanged, which fills the text and image fields, hooks the title bar's left
 * icon to onBackClick, and calls initViews. A later setIntent reads the extras again, so terminal
 * follows the newest Intent.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConstellationActivity_
    extends ConstellationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after init_ means initViews, reached through onViewChanged, runs with
        // terminal already read.
        setContentView(R.layout.activity_constellation);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Calls super first so getIntent inside bindConstellation returns the new Intent rather
        // than the old one.
        bindConstellation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key, with a repeat count above 0, does not call onBackPressed here.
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
        // Reads the extras before super.onCreate, so terminal is already set when that call runs.
        bindConstellation();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        constellationName = ((TextView) hasViews.findViewById(R.id.constellation_tv));
        backgroundImage = ((ImageView) hasViews.findViewById(R.id.bg_iv));
        durationText = ((TextView) hasViews.findViewById(R.id.duration_tv));
        constellationImage = ((ImageView) hasViews.findViewById(R.id.constellation_iv));
        tokenImage = ((ImageView) hasViews.findViewById(R.id.constellation_token_iv));
        luckFlowerText = ((TextView) hasViews.findViewById(R.id.luck_flower_tv));
        luckNumText = ((TextView) hasViews.findViewById(R.id.luck_num_tv));
        descText = ((TextView) hasViews.findViewById(R.id.desc_tv));
        {
            View localView = hasViews.findViewById(R.id.title_bar_left_iv);
            // The null check skips the back handler when the layout has no title_bar_left_iv.
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
                );
            }
        }
        initViews();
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

    private void bindConstellation() {
        // getExtras returns null for an Intent without extras, hence the check below.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // If the key is absent, terminal keeps its previous value rather than becoming null;
            // for example, a setIntent with an Intent lacking terminal leaves the launch value in
            // place.
            if (extras_.containsKey("terminal")) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
        }
    }

}
