/*
 * Subclass of MainActivity that binds its layout's views and click handlers once the content view
 * is set, and moves several display updates onto the main thread. onCreate installs this
 * instance's OnViewChangedNotifier while the parent's onCreate runs, registers this activity on
 * it, then puts the previous notifier back and sets the layout. Each setContentView override then
 * fires the notifier, which calls onViewChanged; that method fills the parent's view fields,
 * attaches click listeners and ends with afterViews. The step and weather methods post to a
 * main-looper Handler, so they can be called from any thread and reach the parent's implementation
 * on the UI thread in the order they were posted.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.view.HeaderViewPager;
import com.selravan.kids.view.ReaiBookView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives listener registrations during onCreate and drives onViewChanged each time a content
     * view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread; a post made from the UI
     * thread still waits until the current message finishes.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private void registerViewListener(Bundle bundle) {
        // The static call adds this activity to whichever notifier is installed at that moment,
        // which onCreate arranges to be viewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // The UI updates below are posted to the main thread before reaching the parent implementation.

    @Override
    public void onStepUpdate(final int _currentSteps, final String _stepTxt) {
        // Values are captured as final parameters, so the runnable sees the arguments of this call
        // even if another update is posted before it runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Calling super directly matters: calling onStepUpdate on this instance would
                // reach this override again and post a new runnable every time, never reaching the
                // parent.
                MainActivity_.super.onStepUpdate(_currentSteps, _stepTxt);
            }

        });
    }

    @Override
    public void showNowWeather(final String weather, final HFNowWeather hfNowWeather) {
        // Same pattern as onStepUpdate: parameters are handed unchanged to the parent on the main
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showNowWeather(weather, hfNowWeather);
            }

        });
    }

    @Override
    public void showCity(final String nameEn, final String nameCn) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showCity(nameEn, nameCn);
            }

        });
    }

    @Override
    public void showRange(final String max, final String min, final String unit) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showRange(max, min, unit);
            }

        });
    }

    @Override
    public void showWeatherType(final String code, final String txt) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showWeatherType(code, txt);
            }

        });
    }

    /**
     * Posted like the others, so a showRange call followed by showTemperature reaches the parent
     * in that same order.
     */
    @Override
    public void showTemperature(final String min, final String max) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showTemperature(min, max);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed, kept here so it can be put back
        // once the parent has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(savedInstanceState);
        // The parent's onCreate runs while viewChangedNotifier_ is installed, so anything
        // registering during it is attached to this activity's notifier too.
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back stops registrations made after this point from
        // landing on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means onViewChanged, and so afterViews, runs
        // only after the parent's onCreate has finished.
        setContentView(R.layout.activity_reai_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent has inflated the layout lets onViewChanged find the views;
        // each further call to setContentView binds the fields again and attaches new listeners.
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

    /**
     * On SDK below 5 a first back key press, with repeat count 0, calls onBackPressed and then
     * still goes on to the parent; held keys, other keys and newer SDKs only reach the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Very old SDKs: route the back key to onBackPressed()
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lookup yields null when the id is not in the current layout, and each listener is
     * attached only to a non-null view; a cast throws ClassCastException if the view found has a
     * different type.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        repeatRl = hasViews.findViewById(R.id.repeat_rl);
        bookMarker4 = (ImageView) hasViews.findViewById(R.id.book_marker4);
        zainaerRlBg = (ImageView) hasViews.findViewById(R.id.zainaer_rl_bg);
        weatherIv = (SimpleDraweeView) hasViews.findViewById(R.id.weather_iv);
        controlBtn = hasViews.findViewById(R.id.control_btn);
        rewardContentTv = (TextView) hasViews.findViewById(R.id.reward_content_tv);
        viewPager = (HeaderViewPager) hasViews.findViewById(R.id.viewPager);
        locationTimeTv = (TextView) hasViews.findViewById(R.id.location_time_tv);
        guideAnimRl = hasViews.findViewById(R.id.guide_anim_rl);
        ratingBar = (RatingBar) hasViews.findViewById(R.id.ratingBar);
        phoneBookBtn = hasViews.findViewById(R.id.phone_book_btn);
        bookMarker2 = (ImageView) hasViews.findViewById(R.id.book_marker2);
        oscardRl = (ReaiBookView) hasViews.findViewById(R.id.oscard_rl);
        aizhishiRl = (ReaiBookView) hasViews.findViewById(R.id.aizhishi_rl);
        skipRl = hasViews.findViewById(R.id.skip_rl);
        kanshijieBearIv = (ImageView) hasViews.findViewById(R.id.kanshijie_bear_iv);
        pedometerTv = (TextView) hasViews.findViewById(R.id.pedometer_tv);
        weatherTv = (TextView) hasViews.findViewById(R.id.weather_tv);
        locationModeTv = (TextView) hasViews.findViewById(R.id.location_mode_tv);
        currentAddressTv = (TextView) hasViews.findViewById(R.id.current_address_tv);
        newHeartRateIv = hasViews.findViewById(R.id.new_heart_rate_iv);
        locationBatteryTv = (TextView) hasViews.findViewById(R.id.location_battery_tv);
        timeTv = (TextView) hasViews.findViewById(R.id.time_tv);
        root = hasViews.findViewById(R.id.root);
        chatRedPoint = (TextView) hasViews.findViewById(R.id.chat_red_point);
        flipIv = (ImageView) hasViews.findViewById(R.id.flip_iv);
        kanshijieRl = (ReaiBookView) hasViews.findViewById(R.id.kanshijie_rl);
        locationFengingTv = (TextView) hasViews.findViewById(R.id.location_fenging_tv);
        locationBatteryIv = (ImageView) hasViews.findViewById(R.id.location_battery_iv);
        cardView = hasViews.findViewById(R.id.card_view);
        addWatchBtn = hasViews.findViewById(R.id.add_watch_btn);
        dialTv = (TextView) hasViews.findViewById(R.id.dial_tv);
        controlTv = (TextView) hasViews.findViewById(R.id.control_tv);
        appSettingBtn = hasViews.findViewById(R.id.app_setting_btn);
        chatTv = (TextView) hasViews.findViewById(R.id.chat_tv);
        reaiBearIv = (ImageView) hasViews.findViewById(R.id.reai_bear_iv);
        cardViewShadow = (ImageView) hasViews.findViewById(R.id.card_view_shadow);
        bookMarker1 = (ImageView) hasViews.findViewById(R.id.book_marker1);
        dialBtn = hasViews.findViewById(R.id.dial_btn);
        aizhishiBearIv = (ImageView) hasViews.findViewById(R.id.aizhishi_bear_iv);
        guideAnimIv = (ImageView) hasViews.findViewById(R.id.guide_anim_iv);
        zainaerRl = (ReaiBookView) hasViews.findViewById(R.id.zainaer_rl);
        chatBtn = hasViews.findViewById(R.id.chat_btn);
        bookMarker3 = (ImageView) hasViews.findViewById(R.id.book_marker3);
        if (appSettingBtn != null) {
            appSettingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onAppSettingClick();
                }
            });
        }
        if (dialBtn != null) {
            dialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onDialClick();
                }
            });
        }
        if (pedometerTv != null) {
            pedometerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onPedometerClick();
                }
            });
        }
        if (bookMarker2 != null) {
            bookMarker2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onBookMarker2Click();
                }
            });
        }
        if (newHeartRateIv != null) {
            newHeartRateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onHeartRateClick();
                }
            });
        }
        if (skipRl != null) {
            skipRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onSkipClick();
                }
            });
        }
        // This background view is looked up only to take a click listener and is not kept in a
        // field, unlike kanshijieRl.
        View view_kanshijie_rl_bg = hasViews.findViewById(R.id.kanshijie_rl_bg);
        if (view_kanshijie_rl_bg != null) {
            view_kanshijie_rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onKanshijieClick();
                }
            });
        }
        if (repeatRl != null) {
            repeatRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onRepeatClick();
                }
            });
        }
        if (zainaerRlBg != null) {
            zainaerRlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onZainaerClick();
                }
            });
        }
        if (bookMarker4 != null) {
            bookMarker4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onBookMarker4Click();
                }
            });
        }
        if (phoneBookBtn != null) {
            phoneBookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onPhoneBookClick();
                }
            });
        }
        if (weatherIv != null) {
            weatherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onWeatherClick();
                }
            });
        }
        if (bookMarker3 != null) {
            bookMarker3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onBookMarker3Click();
                }
            });
        }
        // Same as the kanshijie background: used only for its click listener.
        View view_aizhishi_rl_bg = hasViews.findViewById(R.id.aizhishi_rl_bg);
        if (view_aizhishi_rl_bg != null) {
            view_aizhishi_rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onAizhishiClick();
                }
            });
        }
        if (bookMarker1 != null) {
            bookMarker1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onBookMarker1Click();
                }
            });
        }
        if (chatBtn != null) {
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onChatClick();
                }
            });
        }
        if (controlBtn != null) {
            controlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onControlClick();
                }
            });
        }
        // Same as the other two backgrounds: used only for its click listener.
        View view_oscard_rl_bg = hasViews.findViewById(R.id.oscard_rl_bg);
        if (view_oscard_rl_bg != null) {
            view_oscard_rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onOscardClick();
                }
            });
        }
        if (addWatchBtn != null) {
            addWatchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onAddWatchClick();
                }
            });
        }
        // Runs last, so the parent's afterViews sees every field bound and every listener
        // attached.
        afterViews();
    }

}
