/*
 * Helpers for drawing device positions, track replays and geofences on an AMap 2D map, plus a
 * coordinate offset used for navigation. Server coordinates arrive as integers scaled by 1,000,000
 * and are divided back to degrees. linkTrackPoints must run before addTrackPointMarker, since it
 * fills each point's latlng, neighbours, bearing and two-point segment; addTrackPointMarker then
 * draws the marker and the segment leading into it. Two static values are shared across calls: the
 * z-order counter markerIndex and the lastTimes map. applyMapType persists the chosen map mode,
 * and applyMapSettings reads it back.
 */
package com.selravan.kids.mvp.location;

import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.util.SimpleArrayMap;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * Z-order for middle track markers. It is incremented for each marker so that later points
     * draw above earlier ones, while start and end use fixed values of 999 and 1000. Nothing in
     * this file resets it.
     */
    public static int markerIndex = 2;

    /**
     * Uses the origilat and origilng fields, not the scaled googleLat and googleLng used for
     * drawing.
     */
    public static float calculateBearing(LocusResult.Data data, LocusResult.Data data2) {
        return calculateBearing(data.origilat, data.origilng, data2.origilat, data2.origilng);
    }

    /**
     * The asin of the latitude difference over the distance gives degrees in the range -90..90,
     * which are then rounded. When the second point lies west (lngDiff > 0), the result is
     * mirrored to -angle - 180. Examples: due east gives 0, due north 90, due west -180, and equal
     * steps north and west give -225. Identical points give 0/0 = NaN, which Math.round turns into
     * 0.
     */
    public static float calculateBearing(double lat1, double lng1, double lat2, double lng2) {
        double angle;
        double lngDiff = lng1 - lng2;
        double latDiff = lat2 - lat1;
        angle = (Math.asin(latDiff / Math.sqrt((lngDiff * lngDiff) + (latDiff * latDiff))) / Math.PI) * 180.0d;
        angle = Math.round(angle);
        if (lngDiff > 0.0d) {
            angle = (-angle) - 180.0d;
        }
        return (float) angle;
    }

    public static Marker addMyLocationMarker(AMap aMap, LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).zIndex(3.0f).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation));
        return aMap.addMarker(markerOptions);
    }

    private static Marker addMarker(AMap aMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, int zIndex, float anchorX, float anchorY) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).zIndex((float) zIndex).anchor(anchorX, anchorY).icon(bitmapDescriptor);
        return aMap.addMarker(markerOptions);
    }

    public static Marker addDeviceMarker(AMap aMap, LocationResult.Data data, boolean moveCamera) {
        // Replaces an older timestamp with the latest one already seen for this terminal, changing
        // the data object passed in.
        data.datetime = keepLatestTime(data.terminalid, data.datetime);
        // Converts integer micro-degrees to degrees; for example, 12500000 becomes 12.5.
        LatLng latLng = new LatLng(((double) data.googleLat) / 1000000.0d, ((double) data.googleLng) / 1000000.0d);
        if (moveCamera) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        }
        data.latlng = latLng;
        // The bottom-centre anchor puts the icon's tip on the position, and z 1000 keeps it above
        // middle track markers.
        return addMarker(aMap, latLng, MarkerIcons.trackIcon(), 1000, 0.5f, 1.0f);
    }

    /**
     * Requires linkTrackPoints to have filled latlng, pre, next and polylinePoints. Dummy points
     * only get a polyline and return null. lineWidth is the polyline width in pixels.
     */
    public static Marker addTrackPointMarker(AMap aMap, LocusResult.Data data, boolean drawPolyline, MapView mapView, int lineWidth) {
        Marker marker = null;
        float anchorY = 1.0f;
        if (!data.isDummy) {
            BitmapDescriptor icon;
            int zIndex;
            float rotation;
            // A point with no pre is drawn as the start, even when it is also the last point. Only
            // middle points are rotated by their bearing and anchored at their centre.
            if (data.pre == null) {
                icon = MarkerIcons.startPointIcon();
                rotation = 0.0f;
                zIndex = 999;
            } else if (data.next == null) {
                icon = MarkerIcons.endPointIcon();
                rotation = 0.0f;
                zIndex = 1000;
            } else {
                zIndex = markerIndex++;
                // positiontype 1 selects the violet icon; every other value gets the blue one.
                icon = data.positiontype == 1 ? MarkerIcons.violetPointIcon() : MarkerIcons.bluePointIcon();
                rotation = data.rotate;
                anchorY = 0.5f;
            }
            // The camera follows only when the point is off screen, and keeps the current zoom.
            if (isOffScreen(aMap, data.latlng, mapView)) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latlng, aMap.getCameraPosition().zoom));
            }
            marker = addMarker(aMap, data.latlng, icon, zIndex, 0.5f, anchorY);
            marker.setRotateAngle(rotation);
            if (drawPolyline) {
                data.polyline = addTrackPolyline(aMap, data, lineWidth);
            }
        } else {
            // Dummy points still draw their incoming segment and can move the camera, but they add
            // no marker.
            data.polyline = addTrackPolyline(aMap, data, lineWidth);
            if (isOffScreen(aMap, data.latlng, mapView)) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latlng, aMap.getCameraPosition().zoom));
            }
        }
        return marker;
    }

    /**
     * The first point has no incoming segment and gets null. The line is opaque magenta, drawn at
     * z 1 below the markers.
     */
    private static Polyline addTrackPolyline(AMap aMap, LocusResult.Data data, int lineWidth) {
        if (data.pre != null) {
            return aMap.addPolyline(new PolylineOptions().addAll(data.polylinePoints).color(Color.MAGENTA).width((float) lineWidth).zIndex(1.0f));
        }
        return null;
    }

    public static String normalizeFencePath(String path) {
        // Each ';'-separated item must be two integers joined by ','. Anything else, including an
        // empty string, throws NumberFormatException from parseInt.
        String[] pairs = path.split(";");
        int[] sums = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            String[] parts = pairs[i].split(",");
            sums[i] = Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]);
        }
        int maxIndex = 0;
        for (int i = 1; i < sums.length; i++) {
            // Using <= lets a later equal sum win, so a tie picks the last index.
            if (sums[maxIndex] <= sums[i]) {
                maxIndex = i;
            }
        }
        // Whenever the largest sum is not first, the string is rotated by exactly one pair, moving
        // the first pair to the end. For example, "1,1;5,5;2,2" has sums 2, 10 and 4 and becomes
        // "5,5;2,2;1,1", with no trailing ';'.
        if (maxIndex != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i < pairs.length; i++) {
                stringBuilder.append(pairs[i]).append(";");
            }
            path = stringBuilder.append(pairs[0]).toString();
        }
        return path;
    }

    /**
     * Holds the latest time string for each terminal id, kept for the life of the process.
     */
    private static SimpleArrayMap<String, String> lastTimes = new SimpleArrayMap();

    // Never lets a terminal's time go backwards: an older time is replaced by the latest one seen.
    public static String keepLatestTime(String terminalId, String time) {
        String lastTime = lastTimes.get(terminalId);
        if (lastTime != null) {
            // Times are compared as longs. If either one fails to parse, the exception is
            // swallowed and the new time is stored.
            try {
                if (Long.parseLong(time) < Long.parseLong(lastTime)) {
                    return lastTime;
                }
            } catch (Exception e) {
            }
        }
        lastTimes.put(terminalId, time);
        return time;
    }

    /**
     * Links the list in place and returns the same list. For A, B, C: A.next = B and B.pre = A, B
     * gets segment [A, B] and C gets [B, C]. A gets no segment, and the last point keeps its
     * default rotate. An empty list is returned untouched.
     */
    public static List<LocusResult.Data> linkTrackPoints(List<LocusResult.Data> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LocusResult.Data data = list.get(i);
            if (i == 0) {
                // Only the first point's latlng is set here. Every other point gets its latlng
                // when its predecessor is processed, before the point itself is reached.
                data.latlng = new LatLng(((double) data.googleLat) / 1000000.0d, ((double) data.googleLng) / 1000000.0d);
            } else {
                data.pre = list.get(i - 1);
            }
            if (i != size - 1) {
                data.next = list.get(i + 1);
                data.rotate = calculateBearing(data, data.next);
                data.next.latlng = new LatLng(((double) data.next.googleLat) / 1000000.0d, ((double) data.next.googleLng) / 1000000.0d);
                data.next.polylinePoints = new ArrayList();
                data.next.polylinePoints.add(data.latlng);
                data.next.polylinePoints.add(data.next.latlng);
            }
        }
        return list;
    }

    /**
     * Reads back the mode that applyMapType stored through setToken. Type 1 is the normal map and
     * 2 is satellite; "3D" is the normal map (the 2D map has no tilt).
     */
    public static void applyMapSettings(AMap aMap) {
        UserInfoCache userInfoCache = new UserInfoCache(new AppConfigCache().getUserId());
        String token = userInfoCache.getToken();
        // With no saved mode, the value falls back to "2D", which takes the default branch.
        if (token == null) {
            token = "2D";
        }
        switch (token) {
            case "3D":
                // The 2D map has no tilt, so "3D" shows the normal map.
                aMap.setMapType(1);
                break;
            case "SATELLITE":
                aMap.setMapType(2);
                break;
            default:
                aMap.setMapType(1);
                break;
        }
        UiSettings uiSettings = aMap.getUiSettings();
        // Hides the zoom buttons and shows the scale bar.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
    }

    private static void drawFencingCircle(AMap aMap, BitmapDescriptor bitmapDescriptor, LatLng latLng, int radius) {
        // Uses the same fill and stroke as the polygon, with the icon overlay placed at the
        // circle's centre.
        aMap.addCircle(new CircleOptions().center(latLng).radius((double) radius).fillColor(Color.argb(150, 162, 185, 246)).strokeWidth(2.0f).strokeColor(Color.rgb(0, 255, 255)));
        aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.8f).position(latLng, 156.0f, 204.0f).image(bitmapDescriptor));
    }

    private static void drawFencingPolygon(AMap aMap, BitmapDescriptor bitmapDescriptor, List<LatLng> list) {
        aMap.addPolygon(new PolygonOptions().addAll(list).fillColor(Color.argb(150, 162, 185, 246)).strokeWidth(2.0f).strokeColor(Color.rgb(0, 255, 255)));
        // The icon sits at the longitude midpoint of vertices 1 and 2 and the latitude midpoint of
        // vertices 0 and 1, so at least three vertices are needed. For example, v0 = (2,0), v1 =
        // (0,0) and v2 = (0,4) as (lat,lng) put the icon at (1,2).
        double iconLng = (list.get(1).longitude - list.get(2).longitude) / 2.0d + list.get(2).longitude;
        double iconLat = list.get(1).latitude + (list.get(0).latitude - list.get(1).latitude) / 2.0d;
        aMap.addGroundOverlay(new GroundOverlayOptions().anchor(0.5f, 0.8f).position(new LatLng(iconLat, iconLng), 156.0f, 204.0f).image(bitmapDescriptor));
    }

    public static void applyMapType(AMap aMap, String mode) {
        UserInfoCache userInfoCache = new UserInfoCache(new AppConfigCache().getUserId());
        // The mode is saved before it is applied so that applyMapSettings can restore it later.
        // mode must be non-null, because a switch on a null String throws NullPointerException.
        userInfoCache.setToken(mode);
        switch (mode) {
            case "3D":
                aMap.setMapType(1);
                break;
            case "SATELLITE":
                aMap.setMapType(2);
                break;
            default:
                aMap.setMapType(1);
                break;
        }
    }

    public static void drawFencings(AMap aMap, List<FencingListResult.Data> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BitmapDescriptor icon;
            int maxIndex;
            FencingListResult.Data data = list.get(i);
            // Only fences named with one of these two literals are drawn, using the home or school
            // icon; all others are skipped.
            if ("家".equals(data.fencingname)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.fencing_home);
            } else if ("学校".equals(data.fencingname)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.fencing_school);
            } else {
                continue;
            }
            // Type 1 is a circle given as "lat,lng,radius" with scaled coordinates. intValue
            // truncates the radius, and any other field count draws nothing.
            if (data.fencingtype == 1) {
                String[] split = data.fencingdesc.split(",");
                if (split.length == 3) {
                    drawFencingCircle(aMap, icon, new LatLng(Double.valueOf(split[0]).doubleValue() / 1000000.0d, Double.valueOf(split[1]).doubleValue() / 1000000.0d), Double.valueOf(split[2]).intValue());
                }
            } else {
                List<LatLng> vertices = new ArrayList<>();
                // Overwrites fencingdesc with the rotated string, so the input object is changed.
                data.fencingdesc = MapUtils.normalizeFencePath(data.fencingdesc);
                String[] points = data.fencingdesc.split(";");
                double maxSum = 0.0d;
                maxIndex = 0;
                for (int index = 0; index < points.length; index++) {
                    String[] parts = points[index].split(",");
                    double lat = Double.parseDouble(parts[0]) / 1000000.0d;
                    double lng = Double.parseDouble(parts[1]) / 1000000.0d;
                    vertices.add(new LatLng(lat, lng));
                    double sum = lat + lng;
                    // Unlike normalizeFencePath, this uses a strict > from a start of 0. Ties keep
                    // the earlier index, and sums that are never above 0 leave maxIndex at 0.
                    if (sum > maxSum) {
                        maxIndex = index;
                        maxSum = sum;
                    }
                }
                // Applies a second one-step rotation. For example, "1,1;2,2;9,9" first becomes
                // "2,2;9,9;1,1", whose maximum is at index 1, so the vertices end as 9,9 / 1,1 /
                // 2,2 (each divided by 1,000,000).
                if (maxIndex != 0) {
                    vertices.add(vertices.remove(0));
                }
                drawFencingPolygon(aMap, icon, vertices);
            }
        }
    }

    public static void setMapOffsetY(MapView mapView, int offsetY) {
        // Reaches into the MapView's child views by position. If that layout differs, the
        // exception is printed and nothing moves.
        try {
            ((ViewGroup) mapView.getChildAt(0)).getChildAt(3).setTranslationY((float) offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True when the point falls outside the visible map area.
    public static boolean isOffScreen(AMap aMap, LatLng latLng, MapView mapView) {
        boolean offScreen = false;
        try {
            Point screenLocation = aMap.getProjection().toScreenLocation(latLng);
            // The bottom 100 pixels count as off screen, while a point exactly on the left, right
            // or top edge counts as on screen.
            if (screenLocation.x < 0 || screenLocation.x > mapView.getWidth() || screenLocation.y < 0 || screenLocation.y > mapView.getHeight() - 100) {
                offScreen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a projection failure the point is treated as visible, so callers do not move the
            // camera.
            offScreen = false;
        }
        return offScreen;
    }

    public static double xPi = 52.35987755982988;

    /**
     * Returns {latitude, longitude}. It takes the polar radius and angle of the input, nudges each
     * by a small sin or cos term, then shifts the results by 0.006 and 0.0065. navigateByBaidu
     * applies it to both ends of a route.
     */
    public static double[] offsetCoordinate(double bdLatitude, double bdLongitude) {
        double z = Math.sqrt((bdLongitude * bdLongitude) + (bdLatitude * bdLatitude)) + (0.00002d * Math.sin(bdLatitude * xPi));
        double theta = Math.atan2(bdLatitude, bdLongitude) + (3.0E-6d * Math.cos(bdLongitude * xPi));
        return new double[]{0.006d + (Math.sin(theta) * z), 0.0065d + (Math.cos(theta) * z)};
    }

    public static LatLng parseLatLng(String position) {
        String[] split = position.split(",");
        // For example, "12500000,45250000" gives (12.5, 45.25); input with fewer than two parts
        // throws.
        return new LatLng(Double.parseDouble(split[0]) / 1000000.0d, Double.parseDouble(split[1]) / 1000000.0d);
    }
}
