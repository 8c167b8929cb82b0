package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap location's listener of the old API (AMap location is not served in that
 * form): Android's LocationListener plus the AMap fix.
 */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
