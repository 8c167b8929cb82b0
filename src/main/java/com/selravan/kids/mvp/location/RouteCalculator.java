/*
 * Runs one blocking route search between a CalculateResult's start and end points when subscribed,
 * choosing walking or driving from the start point's move type. The first path of the result is
 * thinned to every third polyline point, and points within 25 of either end are dropped. Step
 * distances are summed into distance and the kept points into calculatePoints, and the same object
 * is emitted. A failed search leaves calculatePoints null; a search that returns no paths leaves
 * it empty.
 */
package com.selravan.kids.mvp.location;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.selravan.kids.bean.CalculateResult;
import com.selravan.kids.component.MyApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RouteCalculator implements Observable.OnSubscribe<CalculateResult> {
	/**
	 * Filled in place and emitted; start and end must already have latlng set.
	 */
	CalculateResult result;
	
	public RouteCalculator(CalculateResult result) {
		this.result = result;
	}
	
	/**
	 * Move type 52 selects driving (2); every other value selects walking (1).
	 */
	private static int getRouteMode(int mode) {
		int result = 1;
		switch (mode) {
			case 52:
				result = 2;
				break;
			default:
				break;
		}
		return result;
	}

	private static WalkRouteResult searchWalkRoute(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
		WalkRouteResult result = null;
		
		try {
			// Blocks the subscribing thread; an exception is printed and null is returned, which
			// leaves calculatePoints null.
			result = routeSearch.calculateWalkRoute(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(start, end), 0));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return result;
	}

	private static void fillWalkRoute(WalkRouteResult walkRouteResult, CalculateResult result) {
		if (walkRouteResult != null) {
			// The list is created before paths are checked, so a result with no paths gives an
			// empty list, not null.
			result.calculatePoints = new ArrayList();
		
			List<WalkPath> paths = walkRouteResult.getPaths();
			if (paths != null && paths.size() > 0) {
				int counter = 0;
				
				for (int n = 0, counterToBreak = paths.get(0).getSteps().size(); n < counterToBreak; n += 1) {
					WalkStep step = paths.get(0).getSteps().get(n);
					// Each step counts in full toward distance, even when its points are dropped
					// below.
					result.distance += step.getDistance();
					
					for (int j = 0, nToBreak = step.getPolyline().size(); j < nToBreak; j += 1) {
						LatLonPoint llp = step.getPolyline().get(j);
						// counter is not reset between steps, so the kept points are the 3rd, 6th,
						// 9th and so on of the whole path.
						LatLng latlng = new LatLng(llp.getLatitude(), llp.getLongitude());
						
						// Keep only every third point
						if (++counter % 3 != 0) continue;
						
						// The calculate result points shall not be too close to start point nor end point
						if (AMapUtils.calculateLineDistance(result.start.latlng, latlng) < 25.0f
								|| AMapUtils.calculateLineDistance(result.end.latlng, latlng) < 25.0f) continue;
						
						result.calculatePoints.add(latlng);
					}
				}
			}
		}
	}

	private static DriveRouteResult searchDriveRoute(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
		DriveRouteResult result = null;
		
		try {
			result = routeSearch.calculateDriveRoute(
					new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end), 0, null, null, null));
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return result;
	}
	
	private static void fillDriveRoute(DriveRouteResult driveRouteResult, CalculateResult result) {
		// Same thinning and distance rules as fillWalkRoute, applied to a driving result.
		if (driveRouteResult != null) {
			result.calculatePoints = new ArrayList();
			
			List<DrivePath> paths = driveRouteResult.getPaths();
			if (paths != null && paths.size() > 0) {
				int counter = 0;
				
				for (int n = 0, counterToBreak = paths.get(0).getSteps().size(); n < counterToBreak; n += 1) {
					DriveStep step = paths.get(0).getSteps().get(n);
					result.distance += step.getDistance();
					
					for (int j = 0, nToBreak = step.getPolyline().size(); j < nToBreak; j += 1) {
						LatLonPoint llp = step.getPolyline().get(j);
						LatLng latlng = new LatLng(llp.getLatitude(), llp.getLongitude());
						
						// Keep only every third point
						if (++counter % 3 != 0) continue;
						
						// The calculate result points shall not be too close to start point nor end point
						if (AMapUtils.calculateLineDistance(result.start.latlng, latlng) < 25.0f
								|| AMapUtils.calculateLineDistance(result.end.latlng, latlng) < 25.0f) continue;
						
						result.calculatePoints.add(latlng);
					}
				}
			}
		}
	}
	
	@Override
	public void call(Subscriber<? super CalculateResult> subscriber) {
		RouteSearch routeSearch = new RouteSearch(MyApplication.getInstance());
		
		LatLonPoint start = new LatLonPoint(result.start.latlng.latitude, result.start.latlng.longitude);
		LatLonPoint end = new LatLonPoint(result.end.latlng.latitude, result.end.latlng.longitude);
		
		// Uses the start point's move type only; the end point's type is ignored.
		if (getRouteMode(result.start.movetype) == 1) {
			WalkRouteResult walkRouteResult = searchWalkRoute(start, end, routeSearch);
			fillWalkRoute(walkRouteResult, result);
		} else {
			DriveRouteResult driveRouteResult = searchDriveRoute(start, end, routeSearch);
			fillDriveRoute(driveRouteResult, result);
		}
		
		// Emits exactly once and completes, even when the search failed, so callers check
		// calculatePoints and never receive onError from here.
		subscriber.onNext(result);
		subscriber.onCompleted();
	}
}
