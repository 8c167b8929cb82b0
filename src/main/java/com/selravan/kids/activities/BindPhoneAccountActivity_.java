package com.selravan.kids.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated class from AndroidAnnotations.
 * DO NOT EDIT DIRECTLY
 * @see com.selravan.kids.activities.BindPhoneAccountActivity
 */
public final class BindPhoneAccountActivity_ extends BindPhoneAccountActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      setContentView(R.layout.activity_bind_phone_account);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
          if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
              onBackPressed();
          }
      }
      return super.onKeyDown(keyCode, event);
  }

  private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
      super.setContentView(view);
      viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
      titleBarTitleTv = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
      passwordEt = ((EditText) hasViews.findViewById(R.id.password_et));
      countryRegionTv = ((TextView) hasViews.findViewById(R.id.country_regin_tv));
      phoneNumberEt = ((EditText) hasViews.findViewById(R.id.phone_number_et));
      {
          View view = hasViews.findViewById(R.id.title_bar_left_iv);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      BindPhoneAccountActivity_.this.onBackClick();
                  }
              });
          }
      }
      if (countryRegionTv!= null) {
          countryRegionTv.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  BindPhoneAccountActivity_.this.onCountryClick();
              }
          });
      }
      {
          View view = hasViews.findViewById(R.id.done_btn);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      BindPhoneAccountActivity_.this.onDoneClick();
                  }
              });
          }
      }
      initViews();
  }

}
