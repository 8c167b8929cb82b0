/*
 * Binds the image-cropping screen. The CropImageView from activity_crop_image goes into the
 * inherited cropImageView field, the done and cancel buttons call onDoneClick and onCancelClick,
 * and initViews runs after all of them. Binding goes through this activity's own notifier, which
 * is current only during init_ and super.onCreate, and fires whenever any setContentView overload
 * installs content.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.kids.xsl.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropImageActivity_
    extends CropImageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so that registerOnViewChangedListener attaches this activity to
        // its own notifier, not to whichever one was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_crop_image);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key (keyCode 4) is handled by hand only below API level 5, and there a repeat
        // count above 0 from a held key is ignored.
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
        // A missing cropImageView id gives null here rather than an error, since a null reference
        // casts without failing.
        cropImageView = ((CropImageView) hasViews.findViewById(R.id.cropImageView));
        {
            View localView = hasViews.findViewById(R.id.buttonDone);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onDoneClick();
                    }

                }
                );
            }
        }
        {
            // Cancel is bound independently of done, so either button can be absent from the
            // layout.
            View localView = hasViews.findViewById(R.id.buttoncancel);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCancelClick();
                    }

                }
                );
            }
        }
        // initViews comes last so it can configure cropImageView after it has been assigned.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged find the views just installed.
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
