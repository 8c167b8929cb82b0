/*
 * Subclass that wires FillWatchPhoneNumberActivity through the AndroidAnnotations runtime, like
 * the other activity wrappers but with no extras. onCreate registers this object with its own
 * notifier around the parent's onCreate and then sets the layout. Each setContentView variant
 * fires the notifier, whose onViewChanged fills the parent's view fields, binds the clicks to the
 * parent's handlers and finally calls initScreen. The view fields are therefore still null during
 * the parent's onCreate.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds activity_fill_watch_number into FillWatchPhoneNumberActivity's fields and its clicks, then
 * runs initScreen().
 */
public final class FillWatchPhoneNumberActivity_
    extends FillWatchPhoneNumberActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during the parent's onCreate go to this activity's notifier; the
        // previous one is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged and, through it, initScreen.
        setContentView(R.layout.activity_fill_watch_number);
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; this screen reads no extras.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Emulates back-key handling below SDK level 5, where the platform does not call
        // onBackPressed.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent sets the layout lets onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; an id of another view type throws ClassCastException
        // on the cast.
        singleSimLayout = ((RelativeLayout) hasViews.findViewById(R.id.single_sim_rl));
        doubleSimLayout = ((RelativeLayout) hasViews.findViewById(R.id.two_sim_rl));
        singleSimImage = ((ImageView) hasViews.findViewById(R.id.single_iv));
        doubleSimImage = ((ImageView) hasViews.findViewById(R.id.two_iv));
        // The fields hold the inner country text views, while the clicks below are attached to the
        // surrounding rows.
        countryCodeText1 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_1));
        countryCodeText2 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_2));
        phoneNumberEdit1 = ((EditText) hasViews.findViewById(R.id.phone_number_et_1));
        phoneNumberEdit2 = ((EditText) hasViews.findViewById(R.id.phone_number_et_2));
        inputLayout1 = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_1));
        inputLayout2 = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_2));
        terminalNameText = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        {
            // Both the back row and its icon call onCancelClick, so a tap on either cancels.
            View view = hasViews.findViewById(R.id.title_bar_back_ll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onCancelClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_back_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onCancelClick();
                    }

                }
                );
            }
        }
        {
            // Tapping anywhere on a country row, not just its text, runs that number's handler.
            View view = hasViews.findViewById(R.id.country_regin_rl_1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onCountryOneClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.country_regin_rl_2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onCountryTwoClick();
                    }

                }
                );
            }
        }
        {
            // The sim rows are bound as fields above and are also the click targets that pick
            // single or double sim.
            View view = hasViews.findViewById(R.id.single_sim_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onSingleSimClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.two_sim_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onDoubleSimClick();
                    }

                }
                );
            }
        }
        {
            // btn_save has no field; it is looked up only to attach onSaveClick.
            View view = hasViews.findViewById(R.id.btn_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onSaveClick();
                    }

                }
                );
            }
        }
        // Runs last, after all fields and listeners are set, so initScreen can use them.
        initScreen();
    }

}
