/*
 * Wires OscardActivity to its layout in a fixed order. onCreate swaps in this instance's
 * OnViewChangedNotifier, registers this activity with it, copies the "terminal" extra, runs the
 * parent onCreate, puts the previous notifier back, and only then sets the layout. Each
 * setContentView overload fires the notifier, so onViewChanged runs right after the content is in
 * place. It fills the view fields, attaches the three click handlers and calls init last. So init
 * can rely on both the extra and the views, provided the layout holds those ids.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of OscardActivity that reads the "terminal" extra, binds the views and clicks, then
 * calls init.
 */
public final class OscardActivity_
    extends OscardActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier, that is, during init_ and
     * the parent onCreate; setContentView later fires them all.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registerOnViewChangedListener in init_ goes to whichever notifier is current,
        // so this instance's notifier must be installed first. Otherwise the registration would
        // land on some other notifier and onViewChanged would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are injected before super.onCreate, so terminal already holds its value when the
        // parent's onCreate runs.
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView; that is harmless because the
        // overrides below call this instance's notifier directly, not the current static one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_oscard);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("terminal")) {
                // With no extras bundle or no "terminal" key, terminal keeps whatever value it
                // had; a key present with a null value sets it to null.
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads end this way, so every later content change also rebinds the fields,
        // re-attaches the listeners and calls init again.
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
        // An id missing from the layout leaves its field null; only the click blocks below check
        // for null, and these field assignments do not.
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabLayout));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerview));
        downloadButton = ((Button) hasViews.findViewById(R.id.download_btn));
        videoView = ((VideoView) hasViews.findViewById(R.id.videowiew));
        previewView = hasViews.findViewById(R.id.video_preview_iv);
        {
            // Same view as previewView, looked up again; its click passes the tapped view on,
            // while the other two handlers take no argument.
            View view = hasViews.findViewById(R.id.video_preview_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OscardActivity_.this.onPreviewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.download_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OscardActivity_.this.onDownloadClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OscardActivity_.this.onBackClick();
                    }
                });
            }
        }
        // Called only after every field and listener is set, so init can use them; a later
        // setContentView runs it a second time.
        init();
    }
}
