/*
 * Binds the activity_wx_ggh layout to the fields of WxGghActivity. onCreate registers this
 * activity on its own notifier around the parent's onCreate, then sets the layout. That fires
 * onViewChanged, which fills the title text, notice text and QR image fields, wires the back arrow
 * to onBackClick and calls initViews().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WXGGDisplayActivity_
    extends WxGghActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow init_, since binding relies on the registration made there.
        setContentView(R.layout.activity_wx_ggh);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, back presses are routed to onBackPressed by hand, on the first key
        // event only.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() ==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTv = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        scanNoticeTv = ((TextView) hasViews.findViewById(R.id.scan_qr_notice_tv));
        // The view with this id must be a SimpleDraweeView, or the cast throws.
        qrImageView = ((SimpleDraweeView) hasViews.findViewById(R.id.qr_image_view));
        View view = hasViews.findViewById(R.id.title_bar_left_iv);
        if (view != null) {
            view .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    WXGGDisplayActivity_.this.onBackClick();
                }
            }
            );
        }
        // initViews runs after binding, and again whenever setContentView replaces the content.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
