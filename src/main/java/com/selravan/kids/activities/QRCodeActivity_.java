/*
 * Subclass of QrCodeActivity that sets the pager_qrcode layout. Each time a content view is set,
 * it looks up the parent's views by id, hooks the title bar back button to onBackClicked and calls
 * loadData. onCreate installs its own view-change notifier while init_ and the parent's onCreate
 * run, so this activity registers as a listener there. It then sets the layout, which triggers the
 * binding.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.view.CircleImageView;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_
    extends QrCodeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and is notified by every setContentView overload.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is put back after
        // super.onCreate, so only registrations made during init_ and the parent's onCreate land
        // on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.pager_qrcode);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after the view is set, so onViewChanged always sees the new
     * hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back press that is not a repeat is sent to onBackPressed
        // here; the key is passed to super.onKeyDown in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headImage = ((CircleImageView) hasViews.findViewById(R.id.center_head_iv));
        qrCodeText = ((TextView) hasViews.findViewById(R.id.qrcode_tv));
        qrCodeImage = ((ImageView) hasViews.findViewById(R.id.qrcode_iv));
        smallNameText = ((TextView) hasViews.findViewById(R.id.small_terminal_name_tv));
        bigNameText = ((TextView) hasViews.findViewById(R.id.big_terminal_name_tv));
        titleText = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        titleBarNameText = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        View view_title_bar_left_iv = hasViews.findViewById(R.id.title_bar_left_iv);
        // The back button is optional, and without it no listener is set. An id missing from the
        // layout leaves its field null.
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QRCodeActivity_.this.onBackClicked();
                }

            }
            );
        }
        // loadData runs only after every field above is assigned, and again on any later
        // setContentView.
        loadData();
    }

}
