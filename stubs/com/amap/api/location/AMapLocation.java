/*
 * getCity asks Android's Geocoder on every call and returns null for an error code, no Geocoder,
 * no address or any exception.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap location's fix of the old API (AMap location is not served in that form): the
 * position that Android's location service gives, its error code, and the city that Android's
 * Geocoder names for it.
 */
public class AMapLocation extends Location {
    private final AMapException exception;
    private final Context context;

    public AMapLocation(Context context, Location location) {
        super(location);
        this.context = context;
        this.exception = new AMapException(AMapException.NO_ERROR);
    }

    public AMapLocation(Context context, String provider, int errorCode) {
        super(provider);
        this.context = context;
        this.exception = new AMapException(errorCode);
    }

    public AMapException getAMapException() {
        return exception;
    }

    /**
     * The locality of the fix, or null when Android's Geocoder has none.
     */
    public String getCity() {
        if (exception.getErrorCode() != AMapException.NO_ERROR || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(getLatitude(), getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
