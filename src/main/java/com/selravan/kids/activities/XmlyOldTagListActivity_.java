/*
 * Subclass of XmlyTagActivity that, after onCreate, sets the old-tag layout, binds the tag list,
 * tag image and title fields, wires the back arrow to onBackClick, and calls init. Field binding
 * happens in onViewChanged, which is reached through the notifier that every setContentView
 * overload fires. The notifier swap in onCreate makes the listener registered in init_ belong to
 * this activity.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XmlyOldTagListActivity_ extends XmlyTagActivity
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
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_xmly_old_tag);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On API levels below 5, a first press of key code 4, the back key, also calls onBackPressed.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  public void onViewChanged(HasViews hasViews)
  {
    // Fields are set before init is called so init can use them. An id missing from the layout
    // leaves its field null.
    this.tagList = ((PullRefreshListView)hasViews.findViewById(R.id.tag_list));
    this.tagImage = ((SimpleDraweeView)hasViews.findViewById(R.id.tag_image_sdv));
    this.titleTv = ((TextView)hasViews.findViewById(R.id.title_tv));
    this.titleBarTitleTv = ((TextView)hasViews.findViewById(R.id.title_bar_title_tv));
    View backView = hasViews.findViewById(R.id.title_bar_left_iv);
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          XmlyOldTagListActivity_.this.onBackClick();
        }
      });
    init();
  }

  public void setContentView(int layoutResID)
  {
    // Any later setContentView call runs onViewChanged again, which rebinds the fields and calls
    // init a second time.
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
