package com.selravan.kids.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated class from AndroidAnnotations.
 * DO NOT EDIT DIRECTLY
 * @see com.selravan.kids.activities.AppSettingActivity
 */
public final class AppSettingActivity_ extends AppSettingActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      setContentView(R.layout.activity_app_setting);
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
      nicknameText = ((TextView) hasViews.findViewById(R.id.user_nickname_tv));
      wxGgRow = (hasViews.findViewById(R.id.wx_gg_rl));
      boundPhoneText = ((TextView) hasViews.findViewById(R.id.show_bind_phone_account_tv));
      usernameText = ((TextView) hasViews.findViewById(R.id.username_tv));
      wxGgLine = (hasViews.findViewById(R.id.wx_gg_line));
      unboundPhoneText = ((TextView) hasViews.findViewById(R.id.show_no_bind_phone_account_tv));
      bindPhoneRow = (hasViews.findViewById(R.id.bing_phone_rl));
      manuLine = (hasViews.findViewById(R.id.user_manu_line_v));
      avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.user_header_iv));
      helpRow = ((RelativeLayout) hasViews.findViewById(R.id.help_rl));
      aboutRow = (hasViews.findViewById(R.id.about_rl));
      if (helpRow!= null) {
          helpRow.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.onHelpClick();
              }
          });
      }
      if (wxGgRow!= null) {
          wxGgRow.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.onWxGgClick();
              }
          });
      }
      {
          View view = hasViews.findViewById(R.id.exit_account);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onExitAccountClick();
                  }
              });
          }
      }
      {
          View view = hasViews.findViewById(R.id.graphics_lock_rl);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onGestureLockClick();
                  }
              });
          }
      }
      {
          View view = hasViews.findViewById(R.id.offline_map_rl);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onOfflineMapClick();
                  }
              });
          }
      }
      {
          View view = hasViews.findViewById(R.id.unbind_phone_rl);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onUnbindPhoneClick();
                  }
              });
          }
      }
      {
          View view = hasViews.findViewById(R.id.userinfo_rl);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onUserInfoClick();
                  }
              });
          }
      }
      if (unboundPhoneText!= null) {
          unboundPhoneText.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.showBindPhoneChooser();
              }
          });
      }
      {
          View view = hasViews.findViewById(R.id.notification_rl);
          if (view!= null) {
              view.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      AppSettingActivity_.this.onNotifySettingClick();
                  }
              });
          }
      }
      if (bindPhoneRow!= null) {
          bindPhoneRow.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.onBindPhoneClick();
              }
          });
      }
      if (boundPhoneText!= null) {
          boundPhoneText.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.onShowBindAccountClick();
              }
          });
      }
      if (aboutRow!= null) {
          aboutRow.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  AppSettingActivity_.this.onAboutClick();
              }
          });
      }
      initViews();
  }

}
