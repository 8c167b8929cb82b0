/*
 * Loads the map marker images from drawable resources; every call builds a new BitmapDescriptor,
 * so callers wanting one shared instance must keep it themselves.
 */
package com.selravan.kids.mvp.location;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.selravan.kids.xsl.R;

public class MarkerIcons {
	public static BitmapDescriptor startPointIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.start_point);
	}
	
	public static BitmapDescriptor endPointIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.end_point);
	}
	
	public static BitmapDescriptor violetPointIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.violet_point);
	}
	
	public static BitmapDescriptor bluePointIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.blue_point);
	}
	
	public static BitmapDescriptor trackIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.track_image);
	}
}
