package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for AMap search's geocoder (the search SDK is not served in the form the app calls:
 * its constructor throws and its success code is 1000, while the app tests 0). Reverse geocoding
 * hands on to Android's Geocoder on a worker thread; where that has no address, the address is the
 * point itself written out. The listener is called on the main thread with code 0.
 */
public class GeocodeSearch {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * There is no forward geocoding here, so onGeocodeSearched is never called by this stub.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGeocodeSearchListener l = listener;
                        if (l != null) {
                            l.onRegeocodeSearched(result, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * The address of the query's point: Android's Geocoder's, else "lat, lng" in degrees with the
     * hemispheres, e.g. "N 22.543096, E 114.057865".
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        // Unlike AMap's, which throws AMapException on failure, this never throws: any platform
        // error falls back to the written-out point.
        LatLonPoint p = query.getPoint();
        if (Geocoder.isPresent()) {
            try {
                // The query's radius and coordinate type are ignored: the point goes to Android's
                // Geocoder as given, while AMap converts GPS coordinates to its own system when
                // the type asks for it.
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        text.append(i == 0 ? "" : " ").append(a.getAddressLine(i));
                    }
                    return new RegeocodeAddress(text.toString(), a.getAdminArea(), a.getLocality(), a.getSubLocality());
                }
            } catch (Exception e) {
                // no address from the platform: the point itself follows
            }
        }
        String text = String.format(Locale.US, "%s %.6f, %s %.6f", p.getLatitude() < 0 ? "S" : "N", Math.abs(p.getLatitude()),
                p.getLongitude() < 0 ? "W" : "E", Math.abs(p.getLongitude()));
        return new RegeocodeAddress(text, "", "", "");
    }
}
