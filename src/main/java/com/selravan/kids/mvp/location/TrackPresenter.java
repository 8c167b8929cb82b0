/*
 * Starts and stops fetching a device's track for a time range.
 */
package com.selravan.kids.mvp.location;

public interface TrackPresenter {
	void startTrack(String deviceId, String startTime, String endTime, int positionType, LocusCallback callback);
	
	void onStop();
}
