/*
 * Scanning screen built on AddWatchWidActivity that inflates the same activity_add_watch_cid
 * layout. Its OnViewChangedNotifier is registered around the parent's onCreate. When content is
 * set, onViewChanged binds the crop view, preview surface and scan line, and binds the layout's
 * add_by_cid_btn as widButton. It then wires the clicks and calls initViews(). The title-bar icon
 * and lookup_tv lead to onBackClick, the QR-code hint view to onWhereQrcodeClick, and widButton to
 * onAddByWidClick.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddWatchWidActivity_
    extends AddWatchWidActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public AddWatchWidActivity_() {
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before registration and restored after super.onCreate. Until
        // setContentView runs below, every view field is null.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This activity uses the same layout id as the cid screen, so its views come from that
        // layout.
        setContentView(R.layout.activity_add_watch_cid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK below 5, a non-repeated back key (code 4) calls onBackPressed before the normal
        // key handling.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The button with id add_by_cid_btn becomes widButton, and its click is wired below to
        // onAddByWidClick.
        widButton = ((Button) hasViews.findViewById(R.id.add_by_cid_btn));
        cropView = (hasViews.findViewById(R.id.capture_crop_view));
        previewSurface = ((SurfaceView) hasViews.findViewById(R.id.capture_preview));
        scanLine = ((ImageView) hasViews.findViewById(R.id.capture_scan_line));
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
);
            }
        }
        {
            // lookup_tv runs the same onBackClick as the title-bar icon.
            View view = hasViews.findViewById(R.id.lookup_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
);
            }
        }
        {
            View view = hasViews.findViewById(R.id.where_qrcode_is_view);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onWhereQrcodeClick();
                    }

                }
);
            }
        }
        {
            View view = widButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onAddByWidClick();
                    }

                }
);
            }
        }
        // Runs after all fields are bound and every listener attached.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier after the content changes, so replacing the content
        // rebinds the fields and attaches new listeners.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

}
