/*
 * Drives the device-tracking screen, combining live device locations, track queries and the
 * phone's own position. attachView must come before startPolling, stopPolling and detach, since it
 * creates the location manager they use. While polling, two background sources query the server
 * synchronously and push results to the view, but only while no track is shown. Replies to the
 * device-location request arrive in onResult, and track replies arrive in onLocusLoaded. Results
 * that arrive after detach, or while paused, are dropped.
 */
package com.selravan.kids.mvp.location;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import app.util.ScheduleUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.mvp.Presenter2;
import com.selravan.kids.mvp.socket.LocationRequester;
import com.selravan.kids.mvp.socket.RequestCallback;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.settings.VersionChecker;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.xsl.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Controller for location related tasks
 */
public class LocationPresenter extends RequestCallback
        implements AMapLocationListener, Presenter2<TrackView>, LocationCallback, LocusCallback {

    /**
     * Static, so the 5 s throttle spans every presenter instance.
     */
    private static long lastRequestTime;
    Timer pollTimer;
    LocationManagerProxy locationManager;
    TrackView view;
    private final AppConfigCache settings;
    String deviceId;
    LocusSource locationModel;
    TrackPresenter locusModel;
    boolean locusShown;
    private boolean requesting, manualRequest, paused, showTime = true;
    private final String userId, userKey;
    private Subscription pollSubscription;
    private Subscription locusSubscription;
    private LocationResult.Data lastLocation;

    public LocationPresenter(String deviceId, boolean showTime) {
        this.deviceId = deviceId;
        this.showTime = showTime;
        this.locationModel = new LocationModel();
        this.locusModel = new LocusModel();
        settings = new AppConfigCache();
        userId = settings.getUserId();
        userKey = settings.getUserKey();
    }

    /**
     * Example: a call at 1000 ms passes, a call at 4000 ms returns early without updating the
     * time, and a call at 7000 ms passes again. A passing call sends the sync-time request only if
     * the terminal's cached work mode is supported, and it ignores the reply.
     */
    public static void loadLocusThrottled(
            final String userKey, final String userId, final String deviceId) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequestTime < 5000) return;
        lastRequestTime = now;
        if (VersionChecker.isSupportedVersion(new TerminalSettingsCache(deviceId).getTerminalConfig().workmode)) {
            LocationRequester.sendSyncTime(new RequestCallback() {
                @Override
                public void onResult(int code, LocationResult.Data result) {
                }
            }, userKey, userId, deviceId);
        }
    }

    /**
     * Skipped while a track is displayed, so polling cannot replace the track with a live
     * position.
     */
    private void dispatchLocation(LocationResult.Data location) {
        if (view != null && !locusShown) {
            view.showLocation(location);
        }
    }

    /**
     * Skips the blocking server call entirely while a track is shown.
     */
    private LocationResult.Data queryLocation() {
        return !locusShown ? locationModel.findLocation(deviceId) : null;
    }

    private void startLocationUpdates() {
        // Phone position updates through the "lbs" provider, at most every 60 s or 15 m, delivered
        // to onLocationChanged.
        locationManager.requestLocationData("lbs", 60000, 15.0f, this);
    }

    private void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void detach() {
        view = null;
        locationManager.destroy();
        expire();
    }

    @Override
    public void onResult(int code, LocationResult.Data location) {
        // A paused presenter drops every code; refreshLocus clears the pause.
        if (view == null || paused) return;

        switch (code) {
            case 1:
                view.showStatus(R.string.app_no_connection);
                locusShown = requesting = false;
                view.setLoading(true);
                view.showMessage(null, true);
                break;
            case 2:
                locusShown = requesting = false;
                view.setLoading(true);
                view.showMessage(null, true);
                break;
            case 101:
                // Only the first 101 is handled: a repeat, or a countdown already at zero, is
                // ignored. Recording 101 and extending the countdown keeps the request alive, and
                // the latest reported time is shown when showTime is set.
                if (getResultCode() == 101 || getCountdown() <= 0) return;
                setResultCode(101);
                extend();
                view.setLoading(true);
                if (showTime) {
                    view.showMessage(MapUtils.keepLatestTime(deviceId,location.curdatetime),true);
                }
                break;
            case 102:
                locusShown = requesting = false;
                view.setLoading(true);
                view.showMessage(null, true);
                break;
            case 200:
                locusShown = requesting = false;
                view.setLoading(true);
                view.showLocation(location);
                break;
        }
    }

    @Override
    public void attachView(TrackView view) {
        this.view = view;
        locationManager = LocationManagerProxy.getInstance((Activity) view);
        locationManager.setGpsEnable(false);
        // Cancels a today-track subscription left from an earlier attach.
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }
    }

    @Override
    public void onLocationLoaded(LocationResult.Data location) {
        TerminalSettingsCache cache = new TerminalSettingsCache(deviceId);
        cache.setTimezone(String.valueOf(location.googleLat));
        cache.setLanguage(String.valueOf(location.googleLng));
        // Unlike dispatchLocation, this shows the location even while a track is displayed.
        if (view != null) view.showLocation(location);
    }

    /**
     * Requests the track for an interval
     */
    public void requestLocus(String start, String end, int mode) {
        // Ends any pending device request before the track query starts; the reply goes to
        // onLocusLoaded.
        manualRequest = true;
        requesting = false;
        view.setLoading(true);
        expire();
        locusModel.startTrack(deviceId, start, end, mode, this);
    }

    @Override
    public void onLocusLoaded(List<LocusResult.Data> locusValues) {
        if (view == null) return;
        int points = locusValues.size();
        // An empty list, or a single point with latitude 0, counts as no track. Any other list
        // sets locusShown, which stops polling from dispatching live locations.
        if (points == 0 || (points == 1 && locusValues.get(0).googleLat == 0)) {
            view.showStatus(R.string.not_track_info);
        } else {
            locusShown = true;
            view.showLocusList(locusValues);
        }
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocusFailed() {
    }

    /**
     * Loads location history for today
     */
    public void loadTodayLocus() {
        String[] todayRange = ScheduleUtils.getTodayRange();
        locusModel.startTrack(deviceId, todayRange[0], todayRange[1], 1, new LocusCallback() {
            @Override
            public void onLocusLoaded(List<LocusResult.Data> locusValues) {
                int points = locusValues.size();
                // Uses the same no-track test as onLocusLoaded. The subscription is kept only so
                // attachView can cancel it, and both of its actions ignore their input.
                if (points == 0 || (points == 1 && locusValues.get(0).googleLat == 0)) return;
                locusSubscription = LocusProcessor.processLocus(locusValues)
                        .subscribe(new Action1<List<LocusResult.Data>>() {
                            @Override
                            public void call(List<LocusResult.Data> dataList) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }

            @Override
            public void onLocusFailed() {
            }
        });
    }

    /**
     * Cancels all requests
     */
    public void stopRequests() {
        locationModel.onStop();
        locusModel.onStop();
    }

    /**
     * Requests location asynchronously
     */
    public void loadLocation() {
        locationModel.requestLocation(deviceId, this);
    }

    /**
     * Restarting cancels the previous timer and subscription first, so only one of each runs.
     */
    public void startPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer("location");
        // Slow poll: first query after 40 s, then every 40 s, on the timer's own thread.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LocationResult.Data location = queryLocation();
                if (location != null) dispatchLocation(location);
            }
        }, 40000, 40000);

        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }
        pollSubscription =
                Observable.interval(2, TimeUnit.SECONDS).take(19).switchMap(new Func1<Long, Observable<LocationResult.Data>>() {
                    @Override
                    public Observable<LocationResult.Data> call(Long index) {
                        return Observable.just(queryLocation());
                    }
                }).filter(new Func1<LocationResult.Data, Boolean>() {
                    @Override
                    public Boolean call(LocationResult.Data location) {
                        // Drops nulls and repeats of the last datetime. Because lastLocation is
                        // also set to null, a run like A, null, A dispatches A twice.
                        boolean shouldDispatch = location != null &&
                                (lastLocation == null || !lastLocation.datetime.equals(location.datetime));
                        lastLocation = location;
                        return shouldDispatch;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new Action1<LocationResult.Data>() {
                            @Override
                            public void call(LocationResult.Data location) {
                                dispatchLocation(location);
                            }
                        });
        startLocationUpdates();
    }

    /**
     * Stops both polls and the phone position updates; a timer task that is already running may
     * still dispatch once.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        stopLocationUpdates();
    }

    /**
     * Asks the device to report its current location
     */
    public void refreshLocus() {
        // Loading is switched off before the guard, so a repeated call still changes it even when
        // no request is sent.
        view.setLoading(false);
        // A second call while a request is pending sends nothing, unless the presenter was paused,
        // in which case the pause is cleared and the request is resent.
        if (!requesting || paused) {
            requesting = true;
            manualRequest = false;
            reset();
            paused = false;
            LocationRequester.sendLocationActive(this, userKey, userId, deviceId);
        }
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 are used. The city and a "lat,lng" string are saved before
        // the view is moved, and they are saved even after detach.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            settings.setPhoneCity(location.getCity());
            settings.setPhonePosition(location.getLatitude() + "," + location.getLongitude());
            if (view != null) view.showLatLng(latLng);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
