package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AMap location's old entry point (AMap location is not served in the form the app
 * calls). It hands on to Android's LocationManager: "lbs" is network positioning, "gps" the GPS
 * (used only while GPS is enabled). The last known fix is reported at once, then each update;
 * a negative minTime asks for one fix only. Without a provider or permission the listener gets
 * a fix whose error code is not 0.
 */
public class LocationManagerProxy {
    public static final String NETWORK_PROVIDER = "lbs";
    public static final String GPS_PROVIDER = "gps";

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final String androidProvider = GPS_PROVIDER.equals(provider) && gpsEnabled
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        final boolean once = minTime < 0;
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new AMapLocation(context, location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        try {
            if (manager == null || !manager.isProviderEnabled(androidProvider)) {
                report(listener, new AMapLocation(context, androidProvider, AMapException.NO_PROVIDER));
                return;
            }
            final Location last = manager.getLastKnownLocation(androidProvider);
            if (last != null && once) {
                report(listener, new AMapLocation(context, last));
                return;
            }
            listeners.put(listener, forward);
            manager.requestLocationUpdates(androidProvider, Math.max(minTime, 0), minDistance, forward, Looper.getMainLooper());
            if (last != null) {
                report(listener, new AMapLocation(context, last));
            }
        } catch (SecurityException e) {
            report(listener, new AMapLocation(context, androidProvider, AMapException.NO_PERMISSION));
        }
    }

    private void report(final AMapLocationListener listener, final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null && manager != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destroy() {
        if (manager != null) {
            for (LocationListener forward : listeners.values()) {
                manager.removeUpdates(forward);
            }
        }
        listeners.clear();
    }
}
