/*
 * Binds the login-choice screen's views and click handlers to the behaviour inherited from
 * ChooseLoginActivity, using the AndroidAnnotations view-notification mechanism. During onCreate
 * this activity's own notifier is made current, so the registration in init_ attaches to it. The
 * layout is set afterwards, and each setContentView overload fires notifyViewChanged, which runs
 * onViewChanged. That callback fills the view fields, attaches click handlers for the WeChat
 * login, phone login and agreement views, and finally calls initViews so it sees everything
 * already bound.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseLoginActivity_
    extends ChooseLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is the current notifier are told each
     * time the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that init_ and any registration during
        // super.onCreate attach to it; the returned notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so registrations made later by other objects are not
        // tied to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after registration, so the notification fired by setContentView
        // reaches onViewChanged.
        setContentView(R.layout.activity_choose_login);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is mapped by hand only below API level 5: there keyCode 4 (the back key)
        // with a repeat count of 0 calls onBackPressed, so holding the key fires it once.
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
        // On every SDK level the event is still passed to the superclass, and its result is
        // returned unchanged.
        return super.onKeyDown(keyCode, event);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate; without this, setContentView would
        // not lead to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before any listener or initViews runs; an id absent from the layout
        // leaves its field null.
        logoImage = ((ImageView) hasViews.findViewById(R.id.choose_longin_logo_iv));
        wxLoginLayout = hasViews.findViewById(R.id.wx_login_rl);
        phoneLoginLayout = hasViews.findViewById(R.id.phone_login_rl);
        logoLayout = hasViews.findViewById(R.id.choose_longin_logo_ll);
        phoneLoginImage = hasViews.findViewById(R.id.phone_login_iv);
        wxWxLoginLayout = hasViews.findViewById(R.id.wx_wx_login_rl);
        {
            View localView = hasViews.findViewById(R.id.phone_login_tv);
            // Listeners are attached only to views that exist, so a layout lacking one of these
            // ids is simply skipped.
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        toggleAgreement();
                    }

                }
                );
            }
        }
        {
            View localView = hasViews.findViewById(R.id.root_rl);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        hideAgreement();
                    }

                }
                );
            }
        }
        // Three views, wx_wx_login_rl, wx_login_rl and wx_login_iv, all call onWxLoginClick, so a
        // tap on any of them runs the same handler.
        if (wxWxLoginLayout != null) {
            wxWxLoginLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onWxLoginClick();
                }

            }
            );
        }
        if (wxLoginLayout != null) {
            wxLoginLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onWxLoginClick();
                }

            }
            );
        }
        {
            View localView = hasViews.findViewById(R.id.wx_login_iv);
            if (localView != null) {
                localView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onWxLoginClick();
                    }

                }
                );
            }
        }
        // The phone login row and its image share onPhoneLoginClick, while phone_login_tv, bound
        // above, calls toggleAgreement instead.
        if (phoneLoginLayout != null) {
            phoneLoginLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPhoneLoginClick();
                }

            }
            );
        }
        if (phoneLoginImage != null) {
            phoneLoginImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPhoneLoginClick();
                }

            }
            );
        }
        // Runs last so initViews can rely on the fields and click handlers set above.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the superclass has installed the view, so
        // onViewChanged finds the new hierarchy and the fields are rebound whenever content is
        // replaced.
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
