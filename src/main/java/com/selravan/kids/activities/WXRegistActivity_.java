/*
 * Subclass of WxRegisterActivity that wires its layout's views. After onCreate it sets the
 * register layout, then, through the view-changed notifier, attaches the login and back click
 * handlers and calls initViews. The notifier swap in onCreate makes the listener registered in
 * init_ land on this activity's own notifier, which every setContentView overload fires.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WXRegistActivity_ extends WxRegisterActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches this
    // activity to its own notifier. It is swapped back after super.onCreate so later registrations
    // elsewhere go to the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_wx_register);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On API levels below 5, a first press (repeat count 0) of key code 4, the back key, is routed
    // to onBackPressed before the normal key handling.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  public void onViewChanged(HasViews hasViews)
  {
    // Each handler is attached only if its view exists in the layout. initViews is called last,
    // after both handlers are set.
    View loginView = hasViews.findViewById(R.id.wx_login_rl);
    if (loginView != null)
      loginView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          WXRegistActivity_.this.onLoginClick();
        }
      });
    View backView = hasViews.findViewById(R.id.title_bar_left_iv);
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          WXRegistActivity_.this.onBackClick();
        }
      });
    initViews();
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
}
