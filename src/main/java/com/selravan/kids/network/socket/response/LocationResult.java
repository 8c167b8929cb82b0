/*
 * Lists the latest location of one or more watches under result. Each Data holds scaled integer
 * coordinates, a timestamp, battery, source and status. latlng is transient and stays empty until
 * the app builds it from the two coordinates.
 */
package com.selravan.kids.network.socket.response;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public class LocationResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String terminalid;
        /**
         * Degrees times 1,000,000.
         */
        public int googleLat;
        /**
         * Same scale as googleLat: 113.9 degrees arrives as 113900000, so dividing by 1,000,000
         * gives the degrees used for latlng.
         */
        public int googleLng;
        /**
         * "yyyyMMddHHmmss"
         */
        public String datetime;
        /**
         * A second timestamp string next to datetime; the code gives no format for it.
         */
        public String curdatetime;
        public String address;
        /**
         * Percent; batteryBar is the level 1 to 4.
         */
        public int battery;
        public int batteryBar;
        /**
         * 1 GPS, 2 cell, 3 Wi-Fi.
         */
        public int positiontype;
        /**
         * 2: the watch is off.
         */
        public int status;
        /**
         * Set by the app from googleLat and googleLng.
         */
        public transient LatLng latlng;
    }
}
