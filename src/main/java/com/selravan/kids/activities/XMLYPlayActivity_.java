/*
 * Sets the play layout after onCreate and relies on setContentView firing the view-changed
 * notifier to reach onViewChanged. onCreate swaps in this activity's own notifier around init_ and
 * super.onCreate, so the listener registered there is the one that fires, then restores the
 * previous notifier. In onViewChanged, fields are assigned first, handlers second and init last,
 * so init can rely on all of them.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Extends XMLYPlayActivity to bind player views, attach the previous, play/pause, next and back
 * handlers, and call init().
 */
public final class XMLYPlayActivity_ extends XMLYPlayActivity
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
    // Registration in init_ goes to whichever notifier is current, hence the swap before it and
    // the restore after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_xmlay_play);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // On API levels below 5, a first press of key code 4, the back key, also calls onBackPressed
    // before the normal handling.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  public void onViewChanged(HasViews hasViews)
  {
    // A field whose id is missing from the layout is left null.
    this.titleBarTerminalIconIv = ((ImageView)hasViews.findViewById(R.id.title_bar_terminal_icon_iv));
    this.titleBarTerminalNameTv = ((TextView)hasViews.findViewById(R.id.title_bar_terminal_name_tv));
    this.progressSeekBar = ((SeekBar)hasViews.findViewById(R.id.progress_sb));
    this.playOrPauseBtn = ((ImageButton)hasViews.findViewById(R.id.play_or_pause_btn));
    this.titleBarRightIv = ((ImageView)hasViews.findViewById(R.id.title_bar_right_iv));
    this.titleBarTitleTv = ((TextView)hasViews.findViewById(R.id.title_bar_title_tv));
    this.currentTimeTv = ((TextView)hasViews.findViewById(R.id.current_time_tv));
    this.programList = ((PullRefreshListView)hasViews.findViewById(R.id.program_list));
    this.currentTitleTv = ((TextView)hasViews.findViewById(R.id.current_title_tv));
    this.soundCover = ((SimpleDraweeView)hasViews.findViewById(R.id.sound_cover));
    this.allTimeTv = ((TextView)hasViews.findViewById(R.id.all_time_tv));
    View preView = hasViews.findViewById(R.id.pre_sound_btn);
    if (preView != null)
      preView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          XMLYPlayActivity_.this.onPreClick();
        }
      });
    // playOrPauseBtn is both a bound field and the click target, so its null check reuses the
    // field instead of a second lookup.
    if (this.playOrPauseBtn != null)
      this.playOrPauseBtn.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          XMLYPlayActivity_.this.onPlayPauseClick();
        }
      });
    View nextView = hasViews.findViewById(R.id.next_sound_btn);
    if (nextView != null)
      nextView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          XMLYPlayActivity_.this.onNextClick();
        }
      });
    View backView = hasViews.findViewById(R.id.title_bar_left_iv);
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          XMLYPlayActivity_.this.onBackClick();
        }
      });
    // init runs after all fields and click handlers are set.
    init();
  }

  public void setContentView(int layoutResID)
  {
    // Because each overload fires the notifier, any later content change rebinds the fields,
    // reattaches the handlers and calls init again.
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
