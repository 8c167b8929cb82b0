/*
 * Display operations for the track screen: loading state, track points, single positions, messages
 * and status.
 */
package com.selravan.kids.mvp.location;

import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;

import java.util.List;

public interface TrackView {
	void setLoading(boolean active);
	void showLocusList(List<LocusResult.Data> list);
	void showLatLng(LatLng latlng);
	void showMessage(String msg, boolean showToast);
	void showLocation(LocationResult.Data data);
	void showStatus(int status);
}
