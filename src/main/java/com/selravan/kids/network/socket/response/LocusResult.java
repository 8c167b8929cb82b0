/*
 * Holds a track as a list of Data points. The non-transient fields hold the values of each point,
 * while the transient ones hold the state the app adds to each point: its map position, heading,
 * links to the neighbouring points, and the line drawn to them.
 */
package com.selravan.kids.network.socket.response;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

/**
 * The reply to "locus": one watch's fixes over a time range, oldest first.
 */
public class LocusResult extends BasicResult {
    public List<Data> result;

    /**
     * One fix of the track. The transient fields are set by the app when it links the points
     * (MapUtils.linkTrackPoints, LocusProcessor); equality is identity.
     */
    public static class Data {
        /**
         * Degrees times 1,000,000.
         */
        public int googleLat;
        /**
         * Same scale as googleLat: a longitude of 113.9 degrees arrives as 113900000.
         */
        public int googleLng;
        /**
         * The raw position, from which the heading is computed.
         */
        public double origilat;
        /**
         * These are doubles, unlike the scaled int coordinates above, so no division is needed to
         * use them.
         */
        public double origilng;
        /**
         * "yyyyMMddHHmmss"
         */
        public String dateTime;
        /**
         * "M1" to "M13": how the watch was moving.
         */
        public String mode;
        /**
         * 1 GPS, 2 cell, 3 Wi-Fi.
         */
        public int positiontype;
        public int battery;
        public int batteryBar;
        public String address;

        /**
         * Not part of the parsed values; filled by the app from the scaled coordinates.
         */
        public transient LatLng latlng;
        /**
         * Links to the neighbouring points, set when the track is linked, so the chain can be
         * walked without list indexes. Because equality is identity, two points with equal values
         * are still distinct nodes.
         */
        public transient Data pre;
        public transient Data next;
        /**
         * The heading worked out from origilat and origilng.
         */
        public transient float rotate;
        public transient int movetype;
        public transient boolean isDummy;
        /**
         * Drawing state for each point: the coordinates of its segment and the map Polyline drawn
         * from them.
         */
        public transient List<LatLng> polylinePoints;
        public transient Polyline polyline;
    }
}
