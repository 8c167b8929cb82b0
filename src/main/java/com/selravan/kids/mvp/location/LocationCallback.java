package com.selravan.kids.mvp.location;

import com.selravan.kids.network.socket.response.LocationResult;

/**
 * Listener for location results
 */
public interface LocationCallback {
    /**
     * A location was found
     */
    void onLocationLoaded(LocationResult.Data location);

    /**
     * No location found
     */
    void onLocationFailed();
}
