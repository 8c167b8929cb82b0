/*
 * Holds a track result and converts its points to and from "lat,lng" pairs joined by "#", the form
 * toString writes and fromString reads; start, end and distance are not part of that text.
 */
package com.selravan.kids.bean;

import com.amap.api.maps2d.model.LatLng;
import com.selravan.kids.network.socket.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

public class CalculateResult {
	public LocusResult.Data end;
	public LocusResult.Data start;
	public float distance;
	public List<LatLng> calculatePoints;
	
	/**
	 * Example: "22.5,114.0#22.6,114.1" yields two points, while an empty string fails in
	 * parseDouble.
	 */
	public static CalculateResult fromString(String result){
		CalculateResult cr = new CalculateResult();
		cr.calculatePoints = new ArrayList<LatLng>();
		String[] element = result.split("#");
		for (String ll : element) {
			String[] llArr = ll.split(",");
			cr.calculatePoints.add(new LatLng(Double.parseDouble(llArr[0]), Double.parseDouble(llArr[1])));
		}
		return cr;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(this.calculatePoints != null && !this.calculatePoints.isEmpty()){
			for (LatLng ll: this.calculatePoints) {
				sb.append(ll.latitude).append(",");
				sb.append(ll.longitude).append("#");
			}
			// Drops the trailing "#"; an empty or null list gives "".
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
}
