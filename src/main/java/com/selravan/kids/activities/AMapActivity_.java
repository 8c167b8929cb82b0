/*
 * Map screen built on LocusMapActivity that binds its views and click handlers, and moves four
 * UI-update calls onto the main thread. onCreate makes its own OnViewChangedNotifier current and
 * registers the activity on it. It then runs the parent's onCreate, restores the previous notifier
 * and inflates activity_amap. Each setContentView override fires the notifier, which calls
 * onViewChanged to look up the views, attach the click listeners and finally call initialize().
 * showStatus, showLocation, showMessage and setLoading only post the parent's implementation to a
 * main-looper Handler, so that code runs on the main thread whichever thread calls them.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AMapActivity_
    extends LocusMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. setContentView notifies it, and it reaches this activity only
     * because onCreate registered the activity while this notifier was the current one.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the activity is constructed. The four update overrides queue
     * their work here instead of running it inline.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());

    public AMapActivity_() {
    }

    /**
     * The bundle is not used. Registration attaches this activity to whichever notifier is
     * current, which onCreate has just made viewChangedNotifier.
     */
    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void showStatus(final int resId) {
        // Returns at once, and the parent's showStatus runs later on the main thread. Several
        // posted updates are applied in the order they were posted.
        handler2.post(new Runnable() {

            @Override
            public void run() {
                AMapActivity_.super.showStatus(resId);
            }

        }
);
    }

    @Override
    public void showLocation(final LocationResult.Data data) {
        // Only the reference to data is captured, so the parent sees the object as it is when the
        // runnable runs, not when showLocation was called.
        handler2.post(new Runnable() {

            @Override
            public void run() {
                AMapActivity_.super.showLocation(data);
            }

        }
);
    }

    @Override
    public void showMessage(final String message, final boolean scrollToEnd) {
        // message and scrollToEnd are captured and passed unchanged to the parent on the main
        // thread.
        handler2.post(new Runnable() {

            @Override
            public void run() {
                AMapActivity_.super.showMessage(message, scrollToEnd);
            }

        }
);
    }

    @Override
    public void setLoading(final boolean flag) {
        // The loading state changes only once the main thread reaches this runnable. A
        // setLoading(true) followed by setLoading(false) still applies in that order.
        handler2.post(new Runnable() {

            @Override
            public void run() {
                AMapActivity_.super.setLoading(flag);
            }

        }
);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: swapping before registering makes the registration land on
        // viewChangedNotifier, and restoring afterwards sends later registrations to whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the setContentView override below, which triggers onViewChanged.
        // All view fields are therefore still unset while super.onCreate runs.
        setContentView(R.layout.activity_amap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK below 5, a first (non-repeated) press of key code 4, the back key, calls
        // onBackPressed directly. super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks the id. The listener blocks below skip null
        // views, but the field keeps the null.
        playControlLayout = (hasViews.findViewById(R.id.locus_play_control_ll));
        uiSettingsButton = (hasViews.findViewById(R.id.map_uisettings_btn));
        phoneLocationButton = ((RadioButton) hasViews.findViewById(R.id.phone_location_btn));
        locusNextButton = (hasViews.findViewById(R.id.locus_next_btn));
        playSeekBar = ((SeekBar) hasViews.findViewById(R.id.locus_play_contol_seekbar));
        locusButton = ((Button) hasViews.findViewById(R.id.locus_btn));
        locusDateLayout = (hasViews.findViewById(R.id.locus_date_rl));
        locationButton = ((Button) hasViews.findViewById(R.id.location_btn));
        locusTodayText = ((TextView) hasViews.findViewById(R.id.locus_today_btn));
        mapView = ((MapView) hasViews.findViewById(R.id.map));
        playButton = ((ImageView) hasViews.findViewById(R.id.locus_play_contol_play_iv));
        {
            // Some views are wired without keeping a field; each click simply forwards to the
            // matching handler in LocusMapActivity.
            View view = hasViews.findViewById(R.id.locus_play_contol_playNext_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPlayNextClick();
                    }

                }
);
            }
        }
        {
            View view = uiSettingsButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onUiSettingsClick();
                    }

                }
);
            }
        }
        {
            View view = locusButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onLocusClick();
                    }

                }
);
            }
        }
        {
            View view = locationButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onLocationClick();
                    }

                }
);
            }
        }
        {
            View view = phoneLocationButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPhoneLocationClick();
                    }

                }
);
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBackClick();
                    }

                }
);
            }
        }
        {
            View view = locusNextButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onNextDayClick();
                    }

                }
);
            }
        }
        {
            View view = playButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPlayClick();
                    }

                }
);
            }
        }
        {
            View view = locusTodayText;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onDateClick();
                    }

                }
);
            }
        }
        {
            View view = hasViews.findViewById(R.id.locus_pre_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPreviousDayClick();
                    }

                }
);
            }
        }
        {
            View view = hasViews.findViewById(R.id.locus_play_contol_playPre_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPlayPreClick();
                    }

                }
);
            }
        }
        // Runs last, after every field is bound and every listener is attached, so initialize can
        // rely on both.
        initialize();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier fires after the parent has set the content. onViewChanged therefore runs
        // again whenever content is replaced, rebinding the fields and adding new listeners.
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

}
