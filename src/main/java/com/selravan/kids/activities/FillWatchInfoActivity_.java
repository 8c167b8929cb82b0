/*
 * Subclass that wires FillWatchInfoActivity through the AndroidAnnotations runtime. onCreate
 * registers this object with its own notifier and injects the "imei" extra before the parent's
 * onCreate runs, then sets the layout. Every setContentView variant fires the notifier, which
 * calls onViewChanged; that method looks up the parent's view fields, attaches click handlers that
 * call the parent's handler methods, and finally calls initViews. Because of this order the view
 * fields are still null during the parent's onCreate, and setIntent re-reads the extra so imei
 * follows a newly delivered intent.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds activity_fill_watch_info into FillWatchInfoActivity's fields and its clicks, with the "imei" extra
 * injected first, then runs initViews().
 */
public final class FillWatchInfoActivity_
    extends FillWatchInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this was the current notifier are called from
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so registrations made in init_ and in the
        // parent's onCreate go to it; the previous one is restored straight after, before the
        // layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so imei is already set when the parent's onCreate reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged and, through it, initViews.
        setContentView(R.layout.activity_fill_watch_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "imei" key, imei keeps its current value instead of being cleared.
        if (extras_!= null) {
            if (extras_.containsKey("imei")) {
                imei = extras_.getString("imei");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps imei in step with the intent that getIntent returns after a new intent is set.
        injectExtras_();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Emulates back-key handling below SDK level 5, where the platform does not call
        // onBackPressed; on newer levels only the parent's key handling runs.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent sets the layout ensures the lookups in onViewChanged see the
        // new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same notification for a layout given as a view with parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same notification for a layout given as a bare view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type: an id missing from the layout leaves the field
        // null, while an id of another view type throws ClassCastException.
        nameLayout = ((LinearLayout) hasViews.findViewById(R.id.set_name_ll));
        relationLayout = ((LinearLayout) hasViews.findViewById(R.id.set_relation_ll));
        girlRadioButton = ((RadioButton) hasViews.findViewById(R.id.setgender_girl_radio_btn));
        boyRadioButton = ((RadioButton) hasViews.findViewById(R.id.setgender_boy_radio_btn));
        watchNameEdit = ((EditText) hasViews.findViewById(R.id.watch_name_et));
        phoneNumberEdit = ((EditText) hasViews.findViewById(R.id.watch_phone_num_et));
        relationDescText = ((TextView) hasViews.findViewById(R.id.set_relation_desc_tv));
        relationGrid = ((GridView) hasViews.findViewById(R.id.set_relation_gv));
        genderGroup = ((RadioGroup) hasViews.findViewById(R.id.gender_rg));
        petHeaderLayout = ((LinearLayout) hasViews.findViewById(R.id.pet_type_header_ll));
        titleText = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        inputNumber2Layout = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_2));
        simNumberLayout = ((RelativeLayout) hasViews.findViewById(R.id.select_sim_num_rl));
        // These two text views are also the click targets below that choose the country of each
        // number.
        countryRegion1Text = ((TextView) hasViews.findViewById(R.id.country_regin_tv_1));
        countryRegion2Text = ((TextView) hasViews.findViewById(R.id.country_regin_tv_2));
        singleSimText = ((TextView) hasViews.findViewById(R.id.single_sim_num_tv));
        twoSimText = ((TextView) hasViews.findViewById(R.id.two_sim_num_tv));
        phoneNumberEdit1 = ((EditText) hasViews.findViewById(R.id.phone_number_et_1));
        phoneNumberEdit2 = ((EditText) hasViews.findViewById(R.id.phone_number_et_2));
        dogImage = ((ImageView) hasViews.findViewById(R.id.dog_iv));
        catImage = ((ImageView) hasViews.findViewById(R.id.cat_iv));
        {
            View view = hasViews.findViewById(R.id.img_back);
            // A click binding is skipped when its id is absent, so the handler simply never fires.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onCancelClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_right_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onNextClick();
                    }

                }
                );
            }
        }
        {
            // Each country field has its own handler, onCountryOneClick here and onCountryTwoClick
            // below.
            View view = hasViews.findViewById(R.id.country_regin_tv_1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onCountryOneClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.country_regin_tv_2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onCountryTwoClick();
                    }

                }
                );
            }
        }
        {
            // The single and double sim text views are both bound fields and click targets.
            View view = hasViews.findViewById(R.id.single_sim_num_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onSingleSimClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.two_sim_num_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onDoubleSimClick();
                    }

                }
                );
            }
        }
        {
            // close_iv has no field; it is looked up only to attach onCloseClick.
            View view = hasViews.findViewById(R.id.close_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onCloseClick();
                    }

                }
                );
            }
        }
        {
            // dog_iv and cat_iv are bound as fields above and also get click handlers here.
            View view = hasViews.findViewById(R.id.dog_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onDogClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cat_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onCatClick();
                    }

                }
                );
            }
        }
        {
            // pet_type_more_ll has no field; it only gets the onPetMoreClick handler.
            View view = hasViews.findViewById(R.id.pet_type_more_ll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onPetMoreClick();
                    }

                }
                );
            }
        }
        // Runs last, after every field and listener is in place, so initViews can use all of them.
        initViews();
    }

}
