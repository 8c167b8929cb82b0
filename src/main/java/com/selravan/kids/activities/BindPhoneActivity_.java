package com.selravan.kids.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated class from AndroidAnnotations.
 * DO NOT EDIT DIRECTLY
 * @see com.selravan.kids.activities.BindPhoneNewActivity
 */
public final class BindPhoneActivity_ extends BindPhoneNewActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      setContentView(R.layout.activity_bind_phone_new);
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
      fillPhoneLl = ((LinearLayout) hasViews.findViewById(R.id.fill_phone_ll));
      doneBtn = ((Button) hasViews.findViewById(R.id.done_btn));
      phoneNumberEt = ((EditText) hasViews.findViewById(R.id.phone_number_et));
      passwordEt = ((EditText) hasViews.findViewById(R.id.password_et));
      countryRegionTv = ((TextView) hasViews.findViewById(R.id.country_regin_tv));
      newUserBtn = ((TextView) hasViews.findViewById(R.id.new_user_btn));
      bindOldUseBtn = ((TextView) hasViews.findViewById(R.id.bind_old_use_btn));
      bindPhoneNoticeTv = ((TextView) hasViews.findViewById(R.id.bind_phone_notice_tv));
      if (bindOldUseBtn!= null) {
          bindOldUseBtn.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  BindPhoneActivity_.this.onBindOldClick();
              }
          });
      }
      {
          View view = hasViews.findViewById(R.id.title_bar_left_iv);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      BindPhoneActivity_.this.onBackClick();
                  }
              });
          }
      }
      if (newUserBtn!= null) {
          newUserBtn.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  BindPhoneActivity_.this.onBindNewClick();
              }
          });
      }
      if (doneBtn!= null) {
          doneBtn.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  BindPhoneActivity_.this.onDoneClick();
              }
          });
      }
      if (countryRegionTv!= null) {
          countryRegionTv.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  BindPhoneActivity_.this.onCountryClick();
              }
          });
      }
      initViews();
  }

}
