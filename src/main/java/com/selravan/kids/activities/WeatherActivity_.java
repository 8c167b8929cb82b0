/*
 * Subclass of WeatherActivity that, once the weather layout is set, binds its text and image
 * fields, attaches the refresh and back handlers, and calls init. It also overrides showNowWeather
 * to hand the work to a main-looper Handler, so callers on any thread can report current weather
 * while the base method touches views on the UI thread. Setting the layout in onCreate triggers
 * onViewChanged through the notifier registered in init_.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherActivity_ extends WeatherActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Created with the main looper, so every runnable posted to it runs on the UI thread no matter
   * which thread calls showNowWeather.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  // Runs the base implementation on the main thread
  @Override
  public void showNowWeather(final String location, final HFNowWeather weather)
  {
    // Always posts, even from the main thread, so the base showNowWeather runs later and this call
    // returns right away.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        // The qualified super call reaches WeatherActivity's version. A plain call would land back
        // in this override and post again without end.
        WeatherActivity_.super.showNowWeather(location, weather);
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping notifiers around init_ and super.onCreate sends the listener registration to this
    // activity's notifier, then restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_weather_new);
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
    // All fields are assigned before init so the base setup can fill them. Any id missing from the
    // layout leaves its field null.
    this.fOneWeatherTv = ((TextView)hasViews.findViewById(R.id.f_once_weather_tv));
    this.fFourIv = ((SimpleDraweeView)hasViews.findViewById(R.id.f_four_iv));
    this.fTwoTv = ((TextView)hasViews.findViewById(R.id.f_two_tv));
    this.todayTv = ((TextView)hasViews.findViewById(R.id.today_tv));
    this.todayIv = ((SimpleDraweeView)hasViews.findViewById(R.id.today_iv));
    this.centerWeatherIv = ((SimpleDraweeView)hasViews.findViewById(R.id.center_weather_iv));
    this.fFourTv = ((TextView)hasViews.findViewById(R.id.f_four_tv));
    this.fFourWeatherTv = ((TextView)hasViews.findViewById(R.id.f_four_weather_tv));
    this.weatherTv = ((TextView)hasViews.findViewById(R.id.weather_tv));
    this.titleBarTerminalNameTv = ((TextView)hasViews.findViewById(R.id.title_bar_terminal_name_tv));
    this.fThreeWeatherTv = ((TextView)hasViews.findViewById(R.id.f_three_weather_tv));
    this.fOneIv = ((SimpleDraweeView)hasViews.findViewById(R.id.f_one_iv));
    this.fOneTv = ((TextView)hasViews.findViewById(R.id.f_one_tv));
    this.temperatureTv = ((TextView)hasViews.findViewById(R.id.temperature_tv));
    this.fThreeIv = ((SimpleDraweeView)hasViews.findViewById(R.id.f_three_iv));
    this.todayWeatherTv = ((TextView)hasViews.findViewById(R.id.today_weather_tv));
    this.fTwoWeatherTv = ((TextView)hasViews.findViewById(R.id.f_two_weather_tv));
    this.titleBarTerminalIconIv = ((ImageView)hasViews.findViewById(R.id.title_bar_terminal_icon_iv));
    this.titleBarTitle = ((TextView)hasViews.findViewById(R.id.title_bar_title_tv));
    this.addressTv = ((TextView)hasViews.findViewById(R.id.address_tv));
    this.titleBarRightIcon = ((ImageView)hasViews.findViewById(R.id.title_bar_right_iv));
    this.fThreeTv = ((TextView)hasViews.findViewById(R.id.f_three_tv));
    this.fTwoIv = ((SimpleDraweeView)hasViews.findViewById(R.id.f_two_iv));
    // titleBarRightIcon doubles as the refresh button, and its handler is attached only when the
    // view was found.
    if (this.titleBarRightIcon != null)
      this.titleBarRightIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          WeatherActivity_.this.onRefreshClick();
        }
      });
    View backView = hasViews.findViewById(R.id.title_bar_left_iv);
    if (backView != null)
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          WeatherActivity_.this.onBackClick();
        }
      });
    // init runs last, after every field and handler is in place.
    init();
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload fires the notifier after the content is set, so onViewChanged runs with the
    // new views however the content is supplied.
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
