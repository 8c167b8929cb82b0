/*
 * Shows a terminal's latest position and a chosen day's track on an AMap 2D map, plus fences and a
 * phone marker. initialize wires the map, a LocationPresenter and a fence request, and the
 * presenter calls back through TrackView methods such as showLocation and showLocusList. A day's
 * points go through showLocus into a LocusPlayer that is given the handler; handleMessage turns
 * its MSG_PLAY_STEP and MSG_PLAY_COMPLETE messages into markers and camera moves. The marker maps,
 * unmarkedLocus and playedLocus are shared state that clearMap empties along with the overlays.
 * onDestroy stores the camera center for the next start.
 */
package com.selravan.kids.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.settings.VersionChecker;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.e.FencingListRequester;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import com.selravan.kids.mvp.location.InfoWindowPresenter;
import com.selravan.kids.mvp.location.LocusPlayer;
import com.selravan.kids.mvp.location.LocationPresenter;
import com.selravan.kids.mvp.location.LocusProcessor;
import com.selravan.kids.mvp.location.MapUtils;
import com.selravan.kids.mvp.location.NaviLauncher;
import com.selravan.kids.mvp.location.TrackView;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.MapSettingsDialog;
import com.selravan.kids.xsl.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;
import app.util.DensityUtil;
import app.util.GsonHolder;
import app.util.Logger;
import app.util.ScheduleUtils;
import app.util.SocketClient;
import app.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

@EActivity(R.layout.activity_amap)
public class LocusMapActivity extends BaseActivity implements TrackView, SeekBar.OnSeekBarChangeListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    /**
     * Message codes read by handleMessage. The two playback codes are acted on only while
     * playbackTask is set, and MSG_LOCATION_RETRY only while it is null.
     */
    private static final int MSG_PLAY_STEP = 0;
    private static final int MSG_PLAY_COMPLETE = 1;
    private static final int MSG_LOCATION_RETRY = 10086;

    @ViewById(R.id.phone_location_btn)
    RadioButton phoneLocationButton;
    @ViewById(R.id.map)
    MapView mapView;
    @ViewById(R.id.location_btn)
    Button locationButton;
    @ViewById(R.id.locus_btn)
    Button locusButton;
    @ViewById(R.id.locus_date_rl)
    View locusDateLayout;
    @ViewById(R.id.locus_today_btn)
    TextView locusTodayText;
    @ViewById(R.id.locus_next_btn)
    View locusNextButton;
    @ViewById(R.id.map_uisettings_btn)
    View uiSettingsButton;

    AMap aMap;
    TerminallistResult.Terminal terminal;

    LocationPresenter presenter;
    /**
     * Bundle kept from onCreate so initialize can pass it to mapView.onCreate.
     */
    Bundle savedState;

    /**
     * Marker for the phone position. It is null until showLatLng first draws it, and clearMap sets
     * it back to null while the phone marker is hidden.
     */
    Marker phoneMarker;
    /**
     * Marker whose info window was opened last; onMarkerClick compares against it to toggle the
     * window.
     */
    Marker selectedMarker;
    InfoWindowPresenter infoWindowPresenter;
    /**
     * 7 dp converted to pixels in initialize and passed to addTrackPointMarker for each track
     * step.
     */
    int trackLineWidth;

    /**
     * Guards the one-time map settings in the map-loaded listener.
     */
    boolean mapLoaded;

    MaterialCalendarView calendarView;
    /**
     * The calendar and its popup are built on the first onDateClick and reused afterwards.
     */
    PopupWindow datePopup;
    /**
     * Day whose track is requested, with a 1-based month (Calendar month + 1). The arrow buttons
     * and the calendar move it.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * Today's label, built in the same year-month-day format as the arrow buttons and the calendar
     * use, so a string comparison tells when the selected day is today.
     */
    String todayDate;
    /**
     * Today's date, fixed at the first track click; it bounds the calendar popup.
     */
    int currentYear;
    int currentMonth;
    int currentDay;

    /**
     * Player for the current track. It is null before any track is shown and after
     * resetPlayback(true), and that decides which messages handleMessage accepts.
     */
    LocusPlayer playbackTask;
    @ViewById(R.id.locus_play_control_ll)
    View playControlLayout;
    @ViewById(R.id.locus_play_contol_play_iv)
    ImageView playButton;
    @ViewById(R.id.locus_play_contol_seekbar)
    SeekBar playSeekBar;

    /**
     * Fences from the last successful fetch, kept so redrawFencing can put them back after each
     * clear.
     */
    List<FencingListResult.Data> fencings;
    /**
     * Processed points of the shown day. The seek bar positions and the restart in onPlayClick
     * index into this list.
     */
    List<LocusResult.Data> locusList;
    /**
     * Device marker to its position data, so onMarkerClick and showLatLng can find the data behind
     * each marker.
     */
    SimpleArrayMap<Marker, LocationResult.Data> locationMarkers = new SimpleArrayMap<Marker, LocationResult.Data>();
    /**
     * Track marker to its point. It fills as playback steps forward, and handleMessage searches
     * its values to tell a new step from one already drawn.
     */
    SimpleArrayMap<Marker, LocusResult.Data> locusMarkers = new SimpleArrayMap<Marker, LocusResult.Data>();
    /**
     * Steps for which addTrackPointMarker returned no marker. A dummy step found here counts as
     * already drawn.
     */
    ArrayList<LocusResult.Data> unmarkedLocus = new ArrayList<>();

    /**
     * Number of the newest reverse-geocode request; only that request may write to the address
     * view.
     */
    int geocodeSeq;
    /**
     * Pending geocode tasks by request number. Each is removed when it answers, and all are
     * detached in onStop.
     */
    SparseArray<GeocodePresenter> geocodeTasks = new SparseArray<>();
    private LocationResult.Data lastLocation;

    /**
     * Steps shown so far in playback. Its size is the seek bar progress and the start point for
     * playToPosition.
     */
    ArrayList<LocusResult.Data> playedLocus = new ArrayList<>();
    /**
     * The phone marker starts hidden; onPhoneLocationClick toggles it.
     */
    boolean phoneLocationHidden = true;
    /**
     * Passed to addTrackPointMarker for every step; nothing here sets it to false.
     */
    boolean drawTrackLines = true;

    /**
     * Handed to each LocusPlayer and used for the delayed location retry; handleMessage reads the
     * message codes it delivers.
     */
    MessageHandler handler = new MessageHandler(this);

    /**
     * Kept so onDestroy and onStop can unsubscribe, and so a new track list can cancel processing
     * of the previous one.
     */
    Subscription fencingSubscription;
    Subscription locusSubscription;

    /**
     * Reset from permissions.getGps for each track list; it chooses between async processing and
     * linkTrackPoints.
     */
    boolean hasLocusPermission = true;
    private TerminalStateManager permissions;
    private AppConfigCache cacheStore;

    /**
     * Runs once the views are bound. The terminal and its cached info are read first because the
     * title bar, permissions, info window and presenter below all depend on them.
     */
    @AfterViews
    void initialize() {
        // Keeps the screen on while this window is visible, so playback is not cut off by the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        trackLineWidth = DensityUtil.dpToPx(this, 7);

        terminal = getCurrentTerminal();
        QueryUserTerminalInfoResult.Data data = new UserTerminalCache(
                terminal.userterminalid).getTerminalInfo();
        initTitleBar(data, terminal.terminalid,
                terminal.userterminalid, getString(R.string.location_title));
        permissions = TerminalStateManager.getInstance();
        // Loads the terminal's cached config into the shared TerminalStateManager before its
        // getters are read below and in showLocusList.
        permissions.applyConfig(new TerminalSettingsCache(terminal.terminalid).getTerminalConfig());

        cacheStore = new AppConfigCache();

        mapView.onCreate(savedState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // The listener removes itself, and mapLoaded guards against a second run, so map settings
        // are applied once per activity.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                aMap.setOnMapLoadedListener(null);
                if (!mapLoaded) {
                    MapUtils.applyMapSettings(aMap);
                    mapLoaded = true;
                }
            }
        });
        playSeekBar.setOnSeekBarChangeListener(this);

        // A single info window is built here and reused for every marker; clearMap and onMapClick
        // only hide it.
        infoWindowPresenter = new InfoWindowPresenter(this, data.name);
        infoWindowPresenter.createWindow();

        // Track support depends on the terminal's workmode. When it is unsupported, today's track
        // is not loaded, and the track button and warning are hidden.
        boolean isLocusEnabled = VersionChecker.isSupportedVersion(
                new TerminalSettingsCache(terminal.terminalid).getTerminalConfig().workmode);
        presenter = new LocationPresenter(terminal.terminalid, isLocusEnabled);
        presenter.attachView(this);

        // Restores the "lat,lng" center that onDestroy saved, at zoom 15. With nothing saved, the
        // map keeps its default camera.
        String cachedPosition = new AppConfigCache().getLastMapCenter();
        if (cachedPosition != null) {
            String[] position = cachedPosition.split(",");
            LatLng center = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
        }

        // Fences are fetched once. A result with code 0 is stored in fencings and drawn; any other
        // code leaves the map without fences.
        fencingSubscription = new FencingListRequester().fetchFencingList(new AppConfigCache().getUserKey(), terminal.terminalid, this).
        subscribe(new Action1<FencingListResult>() {
            @Override
            public void call(FencingListResult fencingListResult) {
                if (fencingListResult.code == 0) {
                    fencings = fencingListResult.result;
                    MapUtils.drawFencings(aMap, fencings);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed fetch (e.g. offline) draws no fences.
            }
        });

        if (isLocusEnabled) {
            presenter.loadTodayLocus();
        } else {
            locusButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.warning_tv).setVisibility(View.INVISIBLE);
            // Centers the lone location button by dropping its left margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            params.leftMargin = 0;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locationButton.setLayoutParams(params);
        }

        // The two permission flags can override the layout set above. Settings off with remote on
        // leaves only the track button, which takes the location button's centered params.
        // Settings on with remote off leaves only the location button plus the warning. Both off
        // hides both buttons, and both on changes nothing.
        if (!permissions.getSettingsEnabled() && permissions.getRemoteEnabled()) {
            //Only Locus
            locationButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params_t = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            params_t.leftMargin = 0;
            params_t.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locusButton.setLayoutParams(params_t);
        } else if (permissions.getSettingsEnabled() && !permissions.getRemoteEnabled()) {
            //Only Location
            locusButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.warning_tv).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params_t = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            params_t.leftMargin = 0;
            params_t.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locationButton.setLayoutParams(params_t);
            locationButton.setVisibility(View.VISIBLE);
        } else if (!permissions.getSettingsEnabled() && !permissions.getRemoteEnabled()) {
            // No Locus No Location
            locationButton.setVisibility(View.INVISIBLE);
            locusButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the UI thread through AndroidAnnotations, so the presenter may call it from any
     * thread.
     */
    @Override
    @UiThread
    public void showStatus(int message) {
        ToastUtil.show(getApplicationContext(), message);
    }

    /**
     * Draws or moves the phone marker, then zooms out to fit it together with every device marker,
     * every track marker and the last device position, with 100 px padding. While the phone marker
     * is hidden, the position is dropped rather than stored.
     */
    @Override
    public void showLatLng(LatLng position) {
        if (!phoneLocationHidden) {
            if (phoneMarker == null) {
                phoneMarker = MapUtils.addMyLocationMarker(aMap, position);
            } else {
                phoneMarker.setPosition(position);
                phoneMarker.setVisible(true);
            }

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(position);
            int size = locationMarkers.size();
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(locationMarkers.valueAt(i).latlng);
            }
            size = locusMarkers.size();
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(locusMarkers.valueAt(i).latlng);
            }
            if (lastLocation != null)
                boundsBuilder.include(lastLocation.latlng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    /**
     * Hands the position and address to NaviLauncher's chooser.
     */
    public void showLocationAddress(LatLng position, String address) {
        NaviLauncher launcher = new NaviLauncher(LocusMapActivity.this);
        launcher.showNaviChooser(position, address);
    }

    /**
     * Replaces everything on the map with one device marker for the new position. A point with a
     * zero latitude or longitude is ignored, and so is any call after destroy.
     */
    @Override
    @UiThread
    public void showLocation(LocationResult.Data location) {
        if (destroyed || location.googleLat == 0 || location.googleLng == 0)
            return;
        clearMap();
        Marker marker;
        // The last flag passed to addDeviceMarker is false only when the new point has the same
        // datetime as the previous one and matches it in latitude or longitude; in every other
        // case it is true.
        if (lastLocation != null &&
                lastLocation.datetime.equals(location.datetime) &&
                (lastLocation.googleLat == location.googleLat ||
                        lastLocation.googleLng == location.googleLng)) {
            marker = MapUtils.addDeviceMarker(aMap, location, false);
        } else {
            marker = MapUtils.addDeviceMarker(aMap, location, true);
        }
        // Recorded so a later marker click, showLatLng and showMessage can find this position.
        locationMarkers.put(marker, location);
        lastLocation = location;
        infoWindowPresenter.showLocation(location, aMap, mapView);
        selectedMarker = marker;
    }

    /**
     * Reverse-geocodes a device position for an info-window text view. Each call takes a new
     * number from geocodeSeq. When an answer arrives, its address is always saved on the data
     * object, but the view is set only if no newer request has started. Example: requests 3 and 4
     * are pending and 3 answers last; its address goes onto its own data, and the view is left to
     * request 4.
     */
    public void loadLocationAddress(final LocationResult.Data location, final TextView locationText) {
        final int seq = ++geocodeSeq;
        GeocodePresenter task = new GeocodePresenter(new GeocodeCallback() {

            @Override
            public void onRegeocodeResult(int code, RegeocodeResult regeocode) {
                // Removed first, even when the answer failed, so onStop only detaches tasks that
                // are still pending.
                geocodeTasks.delete(seq);
                if (code == 0) {
                    String address = regeocode.getRegeocodeAddress().getFormatAddress();
                    location.address = address;
                    if (seq == geocodeSeq) {
                        locationText.setText(address);
                    }
                }
            }

            @Override
            public void onGeocodeResult(int arg0, GeocodeResult arg1) { }
        });
        geocodeTasks.put(seq, task);
        task.reverseGeocode(location.latlng.latitude, location.latlng.longitude);
    }

    /**
     * Same sequence rule as loadLocationAddress, for track points. Both share geocodeSeq, so a
     * device request also makes an older track request stale.
     */
    public void loadLocusAddress(final LocusResult.Data location, final TextView locationText) {
        final int seq = ++geocodeSeq;
        GeocodePresenter task = new GeocodePresenter(new GeocodeCallback() {

            @Override
            public void onRegeocodeResult(int code, RegeocodeResult regeocode) {
                geocodeTasks.delete(seq);
                if (code == 0) {
                    String address = regeocode.getRegeocodeAddress().getFormatAddress();
                    location.address = address;
                    if (seq == geocodeSeq) {
                        locationText.setText(address);
                    }
                }
            }

            @Override
            public void onGeocodeResult(int arg0, GeocodeResult arg1) { }
        });
        geocodeTasks.put(seq, task);
        task.reverseGeocode(location.latlng.latitude, location.latlng.longitude);
    }

    /**
     * With locationOnly set, redraws the device marker for lastLocation and reopens its window,
     * taking the new datetime when one is given; MSG_LOCATION_RETRY calls it with null, which
     * keeps the old time. Otherwise only the time of the first device marker and the open window
     * change. Nothing happens after destroy or when no position has been shown.
     */
    @Override
    @UiThread
    public void showMessage(String datetime, boolean locationOnly) {
        if (locationOnly) {
            if (!destroyed && lastLocation != null) {
                if (datetime != null)
                    lastLocation.datetime = datetime;
                MapUtils.addDeviceMarker(aMap, lastLocation, true);
                infoWindowPresenter.showLocation(lastLocation, aMap, mapView);
            }
        } else {
            if (!destroyed && !locationMarkers.isEmpty()) {
                locationMarkers.valueAt(0).datetime = datetime;
                infoWindowPresenter.updateTime(datetime);
            }
        }
    }

    /**
     * Receives a day's raw track points. The list is first written as JSON to a new
     * cache-directory file named by the current time in milliseconds. Then the pending location
     * retry is cancelled, the presenter is paused, and any earlier processing still running is
     * dropped, so only the newest list reaches showLocus.
     */
    @Override
    public void showLocusList(List<LocusResult.Data> list) {
        String userInfo = getCacheDir()+"/"+System.currentTimeMillis()+"jsonchild.txt";
        File file = new File(userInfo);
        PrintStream printStream = null;
        try {
            printStream = new PrintStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        assert printStream != null;
        printStream.println(GsonHolder.getGson().toJson(list));
        printStream.close();

        handler.removeMessages(MSG_LOCATION_RETRY); //Cancel Retry after location
        presenter.pause();
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }
        // With the gps flag on, LocusProcessor works on the list and a loading indicator shows
        // until it delivers or fails. With the flag off, linkTrackPoints joins the raw points and
        // the result is shown at once.
        hasLocusPermission = permissions.getGps();
        if (hasLocusPermission) {
            locusSubscription = LocusProcessor.processLocus(list).subscribe(new Subscriber<List<LocusResult.Data>>() {

                @Override public void onCompleted() { }

                @Override
                public void onError(Throwable throwable) {
                    // A failed run only hides the loading indicator; nothing on the map is
                    // cleared.
                    throwable.printStackTrace();
                    hideLoading();
                }

                @Override
                public void onNext(List<LocusResult.Data> locos) {
                    onLocusReceived(locos);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                public void onLocusReceived(List<LocusResult.Data> locos) {
                    hideLoading();
                    showLocus(locos);
                }
            });
        } else {
            showLocus(MapUtils.linkTrackPoints(list));
        }
    }

    /**
     * The flag is used directly as the enabled state of the location button, so true enables it.
     */
    @Override
    @UiThread
    public void setLoading(boolean loading) {
        locationButton.setEnabled(loading);
    }

    /**
     * Leaves track mode: stops and drops the player, clears the map and asks the presenter to
     * refresh. The retry queued 3 s later is acted on only because playbackTask is now null, and a
     * track list arriving first cancels it.
     */
    @Click(R.id.location_btn)
    void onLocationClick() {
        MobclickAgent.onEvent(this, "aMapAct_location");
        resetPlayback(true);
        clearMap();
        presenter.refreshLocus();
        handler.sendEmptyMessageDelayed(MSG_LOCATION_RETRY, 3000);
        locusButton.setEnabled(true);
        locusDateLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the selected day's track and shows the date bar. The track button stays disabled
     * until playback completes or the location button is pressed.
     */
    @Click(R.id.locus_btn)
    void onLocusClick() {
        MobclickAgent.onEvent(this, "aMapAct_locus");
        // An empty label means this is the first track request, so today becomes both the current
        // and the selected day. Calendar months are 0-based, hence the +1. The next-day button
        // starts disabled because today is the latest day.
        if (TextUtils.isEmpty(locusTodayText.getText())) {
            Calendar c = Calendar.getInstance();
            currentYear = selectedYear = c.get(Calendar.YEAR);
            currentMonth = selectedMonth = c.get(Calendar.MONTH) + 1;
            currentDay = selectedDay = c.get(Calendar.DATE);
            todayDate = selectedYear + getString(R.string.location_year) + selectedMonth
                    + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
            locusTodayText.setText(getString(R.string.today));
            locusNextButton.setEnabled(false);
        }

        resetPlayback(false);
        String[] timeRange = ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
        // getDayRange gives the start and end of the selected day; every request in this class
        // passes 0 as the last argument.
        presenter.requestLocus(timeRange[0], timeRange[1], 0);
        locusButton.setEnabled(false);
        locusDateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Calendar.set takes a 0-based month, and add handles rollovers. From the first day of a month
     * it gives the last day of the month before, and from the first day of a year the last day of
     * the prior year. A step back always leaves a later day, so the next-day button is enabled.
     */
    @Click(R.id.locus_pre_btn)
    void onPreviousDayClick() {
        MobclickAgent.onEvent(this, "aMapAct_locus_pre");
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DATE);
        String date = selectedYear + getString(R.string.location_year) + selectedMonth
                + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        locusTodayText.setText(date);
        locusNextButton.setEnabled(true);

        resetPlayback(false);
        String[] timeRange = ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
        presenter.requestLocus(timeRange[0], timeRange[1], 0);
    }

    /**
     * Steps one day forward the same way. Reaching todayDate shows the today label and disables
     * the button, so the day cannot pass today. The string match works because both strings are
     * built in the same format.
     */
    @Click(R.id.locus_next_btn)
    void onNextDayClick() {
        MobclickAgent.onEvent(this, "aMapAct_locus_next");
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DATE);
        String date = selectedYear + getString(R.string.location_year) + selectedMonth
                + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        if (date.equals(todayDate)) {
            locusTodayText.setText(getString(R.string.today));
            locusNextButton.setEnabled(false);
        } else {
            locusTodayText.setText(date);
            locusNextButton.setEnabled(true);
        }

        resetPlayback(false);
        String[] timeRange = ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
        presenter.requestLocus(timeRange[0], timeRange[1], 0);
    }

    /**
     * Opens a calendar below the date bar. Its range runs from three months before the current day
     * to the current day, and CalendarDay takes a 0-based month like Calendar does. The current
     * fields it uses are set by the first track click.
     */
    @Click(R.id.locus_today_btn)
    void onDateClick() {
        MobclickAgent.onEvent(this, "aMapAct_locus_today");
        if (datePopup == null) {
            View content = View.inflate(this, R.layout.pop_locus_date, null);
            calendarView = (MaterialCalendarView) content.findViewById(R.id.calendarView);
            calendarView.setTopbarVisible(false);
            calendarView.setDynamicHeightEnabled(true);
            calendarView.setWeekDayLabels(new CharSequence[]{ getString(R.string.short_week_sunday), getString(R.string.short_week_monday),
                    getString(R.string.short_week_tuesday), getString(R.string.short_week_wednesday),
                    getString(R.string.short_week_thursday), getString(R.string.short_week_firday),
                    getString(R.string.short_week_saturday) });
            java.util.Calendar minDate = java.util.Calendar.getInstance();
            minDate.set(currentYear, currentMonth - 1, currentDay);
            minDate.add(java.util.Calendar.MONTH, -3);
            calendarView.state().edit().setMinimumDate(minDate)
                    .setMaximumDate(new CalendarDay(currentYear, currentMonth - 1, currentDay)).commit();
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    datePopup.dismiss();
                    resetPlayback(false);
                    selectedYear = date.getYear();
                    selectedMonth = date.getMonth() + 1;
                    selectedDay = date.getDay();
                    String date_string = selectedYear + getString(R.string.location_year) + selectedMonth
                            + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
                    if (date_string.equals(todayDate)) {
                        locusTodayText.setText(getString(R.string.today));
                        locusNextButton.setEnabled(false);
                    } else {
                        locusTodayText.setText(date_string);
                        locusNextButton.setEnabled(true);
                    }
                    String[] timeRange = ScheduleUtils.getDayRange(selectedYear, selectedMonth, selectedDay);
                    presenter.requestLocus(timeRange[0], timeRange[1], 0);
                }
            });

            datePopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            datePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Each opening marks the selected day, which the arrow buttons may have moved since the
        // last opening.
        calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));
        datePopup.showAsDropDown(locusDateLayout);
    }

    /**
     * Opens the map-type dialog with the current type checked. The stored type is what getToken
     * returns from the user's UserInfoCache: "3D" and "SATELLITE" pick their buttons, and any
     * other value picks 2D. The dialog is placed using the settings button's top margin.
     */
    @Click(R.id.map_uisettings_btn)
    void onUiSettingsClick() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) uiSettingsButton.getLayoutParams();
        String type = new UserInfoCache(new AppConfigCache().getUserId()).getToken();
        int id = R.id.uisettings_2d_btn;
        if ("3D".equals(type)) {
            id = R.id.uisettings_3d_btn;
        } else if ("SATELLITE".equals(type)) {
            id = R.id.uisettings_satellite_btn;
        }
        new MapSettingsDialog(this, id, new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than satellite or 3D falls back to "2D". Analytics are sent only
                // for the two non-default types.
                String targetType = "2D";
                HashMap<String, String> settingsMap = new HashMap<>();
                switch(checkedId) {
                    case R.id.uisettings_satellite_btn:
                        targetType = "SATELLITE";
                        settingsMap.put("map_type", "SATELLITE");
                        MobclickAgent.onEvent(LocusMapActivity.this, "aMapAct_map_uisettings", settingsMap);
                        break;
                    case R.id.uisettings_3d_btn:
                        targetType = "3D";
                        settingsMap.put("map_type", "3D");
                        MobclickAgent.onEvent(LocusMapActivity.this, "aMapAct_map_uisettings", settingsMap);
                        break;
                    default:
                        break;
                }
                MapUtils.applyMapType(aMap, targetType);
            }
        }, layoutParams.topMargin).show();
    }

    @Click(R.id.phone_location_btn)
    void onPhoneLocationClick() {
        MobclickAgent.onEvent(this, "aMapAct_phone_location");
        // Turning phoneLocationHidden false shows the phone marker, and true hides it. The cached
        // value is a "lat,lng" string read from getPhonePosition.
        if (phoneLocationHidden) {
            phoneLocationHidden = false;
            phoneLocationButton.setChecked(true);
            ToastUtil.show(this, getString(R.string.open_phone_position));

            String cachedPosition = new AppConfigCache().getPhonePosition();
            if (cachedPosition != null) {
                String[] position = cachedPosition.split(",");
                LatLng center = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                showLatLng(center);
            }
        } else {
            phoneLocationHidden = true;
            phoneLocationButton.setChecked(false);
            ToastUtil.show(this, R.string.hide_phone_location);
        }
        // Applies the new state to a marker that already exists; a marker not yet drawn is created
        // later by showLatLng.
        if (phoneMarker != null)
            phoneMarker.setVisible(!phoneLocationHidden);
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        MobclickAgent.onEvent(this, "aMapAct_title_bar_left");
        finish();
    }

    /**
     * Toggles playback and its icon. When resume returns false, playback restarts from scratch:
     * the map is cleared and a new player starts at the first point with the seek bar at 0. This
     * player runs through SocketClient.execute, not on a new Thread as in showLocus. The controls
     * are visible only after showLocus has created a player.
     */
    @Click(R.id.locus_play_contol_play_iv)
    void onPlayClick() {
        MobclickAgent.onEvent(this, "aMapAct_play");
        if (playbackTask.isPlaying()) {
            playButton.setBackgroundResource(R.drawable.play_select);
            playbackTask.pause();
        } else {
            playButton.setBackgroundResource(R.drawable.stop_select);
            if (!playbackTask.resume()) {
                clearMap();
                playbackTask = new LocusPlayer(handler, locusList.get(0));
                playSeekBar.setProgress(0);
                SocketClient.execute(playbackTask);
                redrawFencing();
            }
        }
    }

    @Click(R.id.locus_play_contol_playPre_iv)
    void onPlayPreClick() {
        MobclickAgent.onEvent(this, "aMapAct_playPre");
        // Steps one point back; the player is given the last point of the list.
        playbackTask.stepPrevious(locusList.get(locusList.size() - 1));
    }

    @Click(R.id.locus_play_contol_playNext_iv)
    void onPlayNextClick() {
        MobclickAgent.onEvent(this, "aMapAct_playNext");
        playbackTask.stepNext();
    }

    /**
     * Turns a seek bar drop into a playRange call. The start is the last played point and the
     * target is the point at the drop position. A count of 0 on either side is moved to the first
     * point and flagged as beginning or end, and the last flag tells whether the move is forward.
     * Example: 2 played and a drop at 5 gives playRange(list[1], list[4], false, false, true); 3
     * played and a drop at 0 gives playRange(list[2], list[0], false, true, false).
     */
    private void playToPosition(int progress) {
        int from = playedLocus.size();
        if (from == progress)
            return;
        boolean beginning = false;
        if (from == 0) {
            from = 1;
            beginning = true;
        }
        boolean end = false;
        int to = progress;
        if (to == 0) {
            to = 1;
            end = true;
        }
        playbackTask.playRange(locusList.get(from - 1),
                locusList.get(to - 1),
                beginning, end, from < to);
    }

    /**
     * Starts playback of a processed track. An empty list only shows a status and leaves the map
     * unchanged. Otherwise the map is cleared and the controls are shown, with the map shifted up
     * 48 dp to make room. The zoom is set to 15, the seek bar gets one step per point, and the
     * player runs on its own thread from the first point.
     */
    private void showLocus(List<LocusResult.Data> list) {
        Logger.getFirstInstance().log(" doLocus======位置信息数量:" + list.size());
        if (list.size() == 0) {
            showStatus(R.string.not_track_info);
            return;
        }
        // Pauses any earlier player before it is replaced below.
        resetPlayback(false);
        locusList = list;
        clearMap();
        playbackTask = new LocusPlayer(handler, locusList.get(0));
        playControlLayout.setVisibility(View.VISIBLE);
        MapUtils.setMapOffsetY(mapView, -DensityUtil.dpToPx(this, 48));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        playSeekBar.setMax(locusList.size());
        playButton.setBackgroundResource(R.drawable.stop_select);
        new Thread(playbackTask).start();
    }

    /**
     * With true, playback ends completely: the controls hide, the map offset is removed, and the
     * player is stopped and set to null, after which handleMessage ignores play messages. With
     * false, the player is only paused and the play icon shown, so the track can resume.
     */
    private void resetPlayback(boolean resetThumbPosition) {
        if (resetThumbPosition) {
            playControlLayout.setVisibility(View.INVISIBLE);
            MapUtils.setMapOffsetY(mapView, 0);
            if (playbackTask != null) {
                playbackTask.stop();
                playbackTask = null;
            }
        } else if (playbackTask != null) {
            playButton.setBackgroundResource(R.drawable.play_select);
            playbackTask.pause();
        }
    }

    private void redrawFencing() {
        if (fencings != null)
            MapUtils.drawFencings(aMap, fencings);
    }

    /**
     * aMap.clear() removes every overlay, including the phone marker and the fences. The phone
     * marker is re-added at its position from before the clear only while it is displayed, and
     * the fences are redrawn. markerIndex is reset to 2 on every clear.
     */
    private void clearMap() {
        infoWindowPresenter.hide(false);
        // Read before aMap.clear, because the marker is gone afterwards.
        LatLng phonePosition = phoneMarker != null ? phoneMarker.getPosition() : null;
        aMap.clear();
        // The data maps and lists must be emptied along with the overlays. Otherwise handleMessage
        // would treat new steps as already drawn, and marker clicks would find stale data.
        locationMarkers.clear();
        locusMarkers.clear();
        unmarkedLocus.clear();
        playedLocus.clear();
        MapUtils.markerIndex = 2;
        // The phone marker is redrawn only while it is shown. See onPhoneLocationClick and
        // showLatLng.
        if (!phoneLocationHidden) {
            if (phoneMarker != null)
                phoneMarker = MapUtils.addMyLocationMarker(aMap, phonePosition);
        } else {
            phoneMarker = null;
        }
        redrawFencing();
    }

    /**
     * Called on camera moves, so the info window follows its marker during pans, zooms and
     * playback animations.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        infoWindowPresenter.repositionIfShowing(aMap, mapView);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    /**
     * initialize passes this bundle to mapView.onCreate, so it relies on this assignment happening
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fencingSubscription != null && !fencingSubscription.isUnsubscribed()) {
            fencingSubscription.unsubscribe();
        }
        // The camera center is read before mapView.onDestroy and saved as "lat,lng", the format
        // initialize parses on the next start.
        LatLng latlng = aMap.getCameraPosition().target;
        new AppConfigCache().setLastMapCenter(latlng.latitude + "," + latlng.longitude);
        presenter.detach();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latlng) {
        // Any tap on the map background closes the info window.
        infoWindowPresenter.hide(true);
    }

    /**
     * Tapping the selected marker while its window is open closes the window. Any other marker
     * becomes selected, and a window opens if it is a device or track marker. Other markers, such
     * as the phone marker, are in neither map and only change selectedMarker. Returning false
     * leaves AMap's default click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MobclickAgent.onEvent(this, "aMapAct_MarkerInfo");
        if (selectedMarker == marker && infoWindowPresenter.isShowing()) {
            infoWindowPresenter.hide(false);
        } else {
            selectedMarker = marker;
            LocationResult.Data location = locationMarkers.get(marker);
            if (location != null) {
                infoWindowPresenter.showLocation(location, aMap, mapView);
            } else {
                LocusResult.Data step = locusMarkers.get(marker);
                if (step != null)
                    infoWindowPresenter.showLocation(step, aMap, mapView);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the activity is paused and restarts in onResume.
        presenter.stopPolling();
        mapView.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        presenter.startPolling();
        // Also calls loadLocusThrottled with the cached user key, user id and terminal id.
        LocationPresenter.loadLocusThrottled(cacheStore.getUserKey(), cacheStore.getUserId(), terminal.terminalid);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    /**
     * Unsubscribes track processing, stops presenter requests, and detaches and forgets all
     * pending geocode tasks. Playback is only paused, so it can resume later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }
        presenter.stopRequests();
        resetPlayback(false);
        int size = geocodeTasks.size();
        for (int i = 0; i < size; i++) {
            // Null entries are skipped; the whole map is cleared once every task has been
            // detached.
            if (geocodeTasks.valueAt(i) != null)
                geocodeTasks.valueAt(i).detach();
        }
        geocodeTasks.clear();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playToPosition(seekBar.getProgress());
    }

    /**
     * Play messages count only while a player exists. Without one, the only message handled is
     * MSG_LOCATION_RETRY, which re-enables the location button and redraws the last position with
     * its old time.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (playbackTask != null) {
            switch (msg.what) {
                // A step not yet on the map gets a marker, or joins unmarkedLocus if
                // addTrackPointMarker returns null, and is added to playedLocus. A step already
                // drawn means playback is passing over it again. The camera moves to the point
                // before it at the current zoom and opens that point's window unless it is a
                // dummy. The step is then added to or removed from playedLocus, depending on
                // whether it is already there.
                case MSG_PLAY_STEP: {
                    LocusResult.Data location = (LocusResult.Data) msg.obj;
                    int index = -1;
                    // index stays -1 for a new step. Any other value marks a step already drawn,
                    // with -2 used for a dummy step found in unmarkedLocus.
                    if (!location.isDummy) {
                        // Find Marker Index
                        int size = locusMarkers.size();
                        for (int i = 0; i < size; i++) {
                            if (locusMarkers.valueAt(i).equals(location)) {
                                index = i;
                                break;
                            }
                        }
                    } else {
                        // Find dummy location
                        if (unmarkedLocus.contains(location))
                            index = -2;
                    }

                    // Jump to location or Remove
                    if (index == -1) {
                        Marker marker = MapUtils.addTrackPointMarker(aMap, location, drawTrackLines, mapView, trackLineWidth);
                        if (marker != null) {
                            locusMarkers.put(marker, location);
                        } else {
                            unmarkedLocus.add(location);
                        }
                        playedLocus.add(location);
                    } else {
                        if (location.pre != null) {
                            float zoom = aMap.getCameraPosition().zoom;
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location.pre.latlng, zoom));
                            if (!location.pre.isDummy)
                                infoWindowPresenter.showLocation(location.pre, aMap, mapView);
                        } else {
                            infoWindowPresenter.hide(false);
                        }
                        if (playedLocus.contains(location)) {
                            playedLocus.remove(location);
                        } else {
                            playedLocus.add(location);
                        }
                    }
                    // Example: with 5 points and 3 in playedLocus, the thumb sits at 3 of a
                    // maximum of 5.
                    playSeekBar.setProgress(playedLocus.size());
                } break;
                case MSG_PLAY_COMPLETE:
                    // Playback is finished: the camera fits every drawn track marker with 100 px
                    // padding, and the track button is enabled again.
                    playButton.setBackgroundResource(R.drawable.play_select);
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    int size = locusMarkers.size();
                    for (int i = 0; i < size; i++) {
                        boundsBuilder.include(locusMarkers.valueAt(i).latlng);
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
                    locusButton.setEnabled(true);
                    break;
            }
        } else {
            if (msg.what == MSG_LOCATION_RETRY) {
                setLoading(true);
                showMessage(null, true);
                return;
            }
        }
    }

    public FrameLayout getInfoWindowContainer() {
        // Returns the FrameLayout with id infowindow_contener from this activity's layout.
        return (FrameLayout) findViewById(R.id.infowindow_contener);
    }
}
