/*
 * Supplies device location requests and lookups by phone number, with a stop hook.
 */
package com.selravan.kids.mvp.location;

import com.selravan.kids.network.socket.response.LocationResult;

public interface LocusSource {
	void requestLocation(String devicePhone, LocationCallback locationCallback);

	LocationResult.Data findLocation(String devicePhone);

	void onStop();
}
