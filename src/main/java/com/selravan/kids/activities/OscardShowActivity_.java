/*
 * Prepares OscardShowActivity for one product in a fixed order. onCreate installs this instance's
 * notifier, registers itself, copies the "terminal" (Parcelable) and "product" (Serializable)
 * extras, runs the parent onCreate, restores the earlier notifier, and then sets the layout.
 * Setting the content fires onViewChanged. That fills the cover, text, list and button fields,
 * hooks the download and back clicks, and calls init last. So init sees both extras and all the
 * views together.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of OscardShowActivity that reads the "terminal" and "product" extras, binds the views
 * and clicks, then calls init.
 */
public final class OscardShowActivity_
    extends OscardShowActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in init_ while it is installed; each setContentView overload
     * then fires it on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener is static and targets the current notifier, so this one is
        // swapped in first and swapped back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Both extras are read before this call, so the parent's onCreate can already use terminal
        // and product.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override still notifies this instance's own
        // notifier, which triggers onViewChanged.
        setContentView(R.layout.activity_oscard_show);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("terminal")) {
                // Terminal travels as a Parcelable while product travels as a Serializable, so the
                // sender must put each with the matching type; a missing key leaves the field
                // untouched.
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
            if (extras_.containsKey("product")) {
                // A null extras bundle skips both reads, leaving terminal and product at their
                // previous values.
                product = ((OscardProductsResult.Product) extras_.getSerializable("product"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload ends here, so replacing the content again rebinds the fields and reruns
        // init.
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
        // Ids absent from the layout give null fields without any error; only the listener blocks
        // check for null.
        coverView = ((SimpleDraweeView) hasViews.findViewById(R.id.cover_simpleDraweeView));
        nameView = ((TextView) hasViews.findViewById(R.id.name_tv));
        stateView = ((TextView) hasViews.findViewById(R.id.state_tv));
        downloadCountView = ((TextView) hasViews.findViewById(R.id.download_count_tv));
        sizeView = ((TextView) hasViews.findViewById(R.id.size_tv));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recyclerview));
        downloadButton = ((Button) hasViews.findViewById(R.id.download_btn));
        {
            // The download button is looked up a second time for its click handler; a missing id
            // means no handler and a null downloadButton.
            View view = hasViews.findViewById(R.id.download_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OscardShowActivity_.this.onDownloadClick();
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
                        OscardShowActivity_.this.onBackClick();
                    }
                });
            }
        }
        // Last step, after all views and listeners are bound; it also reruns on any later
        // setContentView.
        init();
    }
}
