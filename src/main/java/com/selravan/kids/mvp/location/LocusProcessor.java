/*
 * Turns a raw track of reported positions into a display list for the map, filling in drawn path
 * points between consecutive positions. A deferred step filters the input, links each point to its
 * neighbours and assigns a move type. Each remaining pair is then either drawn straight, taken
 * from the "locus" disk cache, or sent through RouteCalculator for a walking or driving route,
 * which is rejected if too long. Finally every real point is followed by dummy points for its path
 * and the whole list is relinked with bearings. The input list and its elements are changed in
 * place and read again by the final stage.
 */
package com.selravan.kids.mvp.location;

import android.text.TextUtils;

import app.util.SocketClient;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.bean.CalculateResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.settings.StringDiskCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;

public class LocusProcessor {
	public static Observable<List<LocusResult.Data>> processLocus(final List<LocusResult.Data> result) {
		return 
		Observable
		.defer(new Func0<Observable<LocusResult.Data>>() {
			@Override
			public Observable<LocusResult.Data> call() {
				// Iterates over a copy so that removing from result does not shift the loop's
				// indices; a type 2 point survives only with a non-null mode starting with one of
				// the listed prefixes.
				ArrayList<LocusResult.Data> dataList = new ArrayList<LocusResult.Data>();
				dataList.addAll(result);
				for (int n = 0, temp = dataList.size(); n < temp; n += 1) {
					LocusResult.Data data = dataList.get(n);
					if (data.positiontype == 2) {
						if (data.mode == null) {
							result.remove(data);
						} else if (!data.mode.startsWith("M12") &&
								!data.mode.startsWith("M13") &&
								!data.mode.startsWith("M1") &&
								!data.mode.startsWith("M2") &&
								!data.mode.startsWith("M3") &&
								!data.mode.startsWith("M4")) {
							result.remove(data);
						}
					}
				}
				
				// Fill LocusResult.Data with location and move type info
				for (int n = 0, counterToBreak = result.size(); n < counterToBreak; n += 1) {
					LocusResult.Data data = result.get(n);
					
					if (n == 0) {
						// Coordinates arrive scaled by a million, e.g. 31230416 becomes 31.230416;
						// only the first point is converted here, and each later point is
						// converted at 59 as its predecessor's next.
						data.latlng = new LatLng(data.googleLat / 1000000.0d, data.googleLng / 1000000.0d);
					} else {
						// pre must be set before getMoveType below, which lets an M9 point inherit
						// the previous point's move type.
						data.pre = result.get(n - 1);
					}
					
					// The last point keeps next null, which the first filter relies on to drop it.
					if (n != counterToBreak - 1) {
						data.next = result.get(n + 1);
						data.next.latlng = new LatLng(data.next.googleLat / 1000000.0d, data.next.googleLng / 1000000.0d);
					}
					
					data.movetype = getMoveType(data, data.pre);
				}
				return Observable.from(result);
			} 
		})
		.filter(new Func1<LocusResult.Data, Boolean>() {
			@Override
			public Boolean call(LocusResult.Data first) {
				// Drops the last point, since every later stage reads first.next.
				return first.next != null;
			}
		})
		.filter(new Func1<LocusResult.Data, Boolean>() {
			@Override
			public Boolean call(LocusResult.Data first) {
				// Only calculate routes if both points have position type 1
				if (first.positiontype != 1
						|| first.next.positiontype != 1
						// And the time gap is below some threshold
						|| Long.parseLong(first.next.dateTime) - Long.parseLong(first.dateTime) > getMaxTimeGap(first.movetype)) {
					// Fill polyline points with straight path points
					setStraightPolyline(first);
					return false;
				}
				return true;
			}
		})
		.filter(new Func1<LocusResult.Data, Boolean>() {
			@Override
			public Boolean call(LocusResult.Data first) {
				// Key format is moveType#startLat,startLng#endLat,endLng, matching cacheRoute
				// exactly, so a pair searched before is never searched again.
				String cachedData = StringDiskCache.getInstance("locus")
						.get(first.movetype + "#" + first.latlng.latitude
								+ "," + first.latlng.longitude + "#"
								+ first.next.latlng.latitude + ","
								+ first.next.latlng.longitude);
				if (cachedData != null) {
					// "ERROR" is the marker cacheRoute writes for a rejected or empty route;
					// anything else is a serialized CalculateResult.
					if (!"ERROR".equals(cachedData)) {
						setRoutePolyline(first, CalculateResult.fromString(cachedData));
					} else {
						// The route is cached as ERROR, set straight polyline for current LocusResult.Data
						setStraightPolyline(first);
					}
					return false;
				}
				return true;
			} 
		})
		.flatMap(new Func1<LocusResult.Data, Observable<CalculateResult>>() {
			@Override
			public Observable<CalculateResult> call(LocusResult.Data first) {
				CalculateResult calculateResult = new CalculateResult();
				calculateResult.start = first;
				calculateResult.end = first.next;
				// Each search is subscribed on SocketClient.scheduler, so results can arrive out
				// of order; matching back relies on start and end, not on position.
				return Observable.create(new RouteCalculator(calculateResult)).subscribeOn(SocketClient.scheduler);
			}
		})
		.filter(new Func1<CalculateResult, Boolean>() {
			@Override
			public Boolean call(CalculateResult calculateResult) {
				// No route found, set straight polyline for current LocusResult.Data
				if (calculateResult.calculatePoints == null) {
					setStraightPolyline(calculateResult.start);
					return false;
				}
				
				// No route found, cache and set straight polyline for current LocusResult.Data
				if (calculateResult.calculatePoints.isEmpty()) {
					setStraightPolyline(calculateResult.start);
					cacheRoute(calculateResult, "ERROR");
					return false;
				}
				
				return true;
			}
		})
		.filter(new Func1<CalculateResult, Boolean>() {
			@Override
			public Boolean call(CalculateResult calculateResult) {
				// distance already holds the summed step distances from RouteCalculator; the two
				// gaps to the kept end points are added, e.g. 1400 + 50 + 50 against a straight
				// 1000 gives 1.5 and is kept, while 1600 would be rejected.
				float originDistance = AMapUtils.calculateLineDistance(calculateResult.start.latlng, calculateResult.end.latlng);
				calculateResult.distance += AMapUtils.calculateLineDistance(calculateResult.start.latlng, calculateResult.calculatePoints.get(0));
				calculateResult.distance += AMapUtils.calculateLineDistance(calculateResult.end.latlng, calculateResult.calculatePoints.get(calculateResult.calculatePoints.size() - 1));
				// Route too long compared to the straight line, set straight polyline for current LocusResult.Data, cache as ERROR
				if (calculateResult.distance / originDistance > 1.5f) {
					setStraightPolyline(calculateResult.start);
					cacheRoute(calculateResult, "ERROR");
					return false;
				}
				return true;
			}
		})
		.map(new Func1<CalculateResult, LocusResult.Data>() {
			@Override
			public LocusResult.Data call(CalculateResult calculateResult) {
				// The accepted route is stored on the start point and cached as its toString form,
				// which fromString reads back at 98.
				setRoutePolyline(calculateResult.start, calculateResult);
				cacheRoute(calculateResult, calculateResult.toString());
				return calculateResult.start;
			}
		})
		.toList()
		.map(new Func1<List<LocusResult.Data>, List<LocusResult.Data>>() {
			@Override
			public List<LocusResult.Data> call(List<LocusResult.Data> locus) {
				// Build the final list from all points, not only the routed ones
				int locusSize = result.size();
				// Only an initial capacity; the list grows if routes have more points.
				ArrayList<LocusResult.Data> insertedLocus = new ArrayList<LocusResult.Data>(locusSize * 8);
				for (int n = 0; n < locusSize; n += 1) {
					LocusResult.Data first = result.get(n);
					insertedLocus.add(first);
					for (int j = 0, nToBreak = first.polylinePoints == null ? 0 : first.polylinePoints.size(); j < nToBreak; j += 1) {
						LatLng polylinePoint = first.polylinePoints.get(j);
						LocusResult.Data dummy = createDummyPoint(polylinePoint);
						insertedLocus.add(dummy);
					}
				}
				
				// Relinks the expanded list, replacing pre and next from the first stage so that
				// real and dummy points form one chain.
				for (int n = 0, temp = insertedLocus.size(); n < temp; n += 1) {
					LocusResult.Data first = insertedLocus.get(n);
					
					if (n != 0) first.pre = insertedLocus.get(n - 1);
					/**
					 * Each point is linked to the following one,
					 * so the last point has no next point
					 */
					if (n != temp - 1) {
						first.next = insertedLocus.get(n + 1);
						// Dummy points keep their default rotate; only real points get a bearing
						// toward the next entry.
						if (!first.isDummy) first.rotate = MapUtils.calculateBearing(
								first.latlng.latitude, first.latlng.longitude,
								first.next.latlng.latitude, first.next.latlng.longitude);
							
						// Replaces the next entry's path with a two-point segment; expansion above
						// has already read the old paths, so for A, d1, B, d1 gets [A, d1] and B
						// gets [d1, B].
						first.next.polylinePoints = new ArrayList<LatLng>();
						first.next.polylinePoints.add(first.latlng);
						first.next.polylinePoints.add(first.next.latlng);
					}
				}
				
				return insertedLocus;
			}
		})
		.subscribeOn(SocketClient.scheduler)
		// Deliver the result on the main thread
		.observeOn(AndroidSchedulers.mainThread());
	}
	
	/**
	 * DON'T apply this method to LocusResult.Data instances which has no next LocusResult.Data
	 */
	public static void setStraightPolyline(LocusResult.Data target) {
		// Below the interpolation distance this sets null, which the final expansion treats as no
		// points.
		target.polylinePoints = interpolatePoints(target, target.next);
	}
	
	public static void setRoutePolyline(LocusResult.Data target, CalculateResult result) {
		target.polylinePoints = result.calculatePoints;
	}
	
	/**
	 * Every move type gets the same limit, compared with the difference of two parsed dateTime
	 * values.
	 */
	private static int getMaxTimeGap(int moveType) {
		switch (moveType) {
			default:
				return 399;
		}
	}
	
	/**
	 * Only isDummy and latlng are set; the final stage fills pre, next and polylinePoints.
	 */
	private static LocusResult.Data createDummyPoint(LatLng realPoint) {
		LocusResult.Data data = new LocusResult.Data();
		data.isDummy = true;
		data.latlng = realPoint;
		return data;
	}
	
	private static List<LatLng> interpolatePoints(LocusResult.Data start, LocusResult.Data end) {
		List<LatLng> polyline = null;
		
		// Truncated to int before the comparison; pairs closer than 100 get no interpolated
		// points.
		int dis = (int) AMapUtils.calculateLineDistance(start.latlng, end.latlng);
		if (dis >= 100) {
			polyline = new ArrayList<LatLng>();
			
			double lat = start.latlng.latitude;
			double lng = start.latlng.longitude;
			double latDiff = (end.latlng.latitude - lat) / 6;
			double lngDiff = (end.latlng.longitude - lng) / 6;
			
			// Adds five points at one to five sixths of the way, leaving out the ends because they
			// are the real points; from latitude 0 to 6 this yields 1, 2, 3, 4, 5.
			for (int n = 0; n < 5; n += 1) {
				LatLng latlng = new LatLng(lat + latDiff * (n + 1), lng + lngDiff * (n + 1));
				polyline.add(latlng);
			}
		}
		
		return polyline;
	}
	
	private static void cacheRoute(CalculateResult calculateResult, String data) {
		// The key must stay identical to the lookup key built at 91.
		StringDiskCache.getInstance("locus").put(
				calculateResult.start.movetype + "#"
				+ calculateResult.start.latlng.latitude + "," + calculateResult.start.latlng.longitude + "#"
				+ calculateResult.end.latlng.latitude + "," + calculateResult.end.latlng.longitude, data);
	}
	
	/**
	 * Maps mode prefixes to 50, 51 or 52, where 52 makes RouteCalculator search a driving route;
	 * an empty mode gives 50.
	 */
	private static int getMoveType(LocusResult.Data data, LocusResult.Data before) {
		if (!TextUtils.isEmpty(data.mode)) {
			if (data.mode.startsWith("M9")) {
				return before != null ? before.movetype : 50;
			} else if (data.mode.startsWith("M7")) {
				return 52;
			} else if (data.mode.startsWith("M5") || data.mode.startsWith("M6")) {
				return 51;
			}
		}
		return 50;
	}
}
