/*
 * Reuses LocationResult.Data for content, so a location in a session frame has the same fields as
 * a polled one, including latlng, which the app must fill.
 */
package com.selravan.kids.network.socket.response;

/**
 * A frame of the location session: state 2 is progress, 0 or 1 the fix, 3 to 5 a failure.
 */
public class LocationActiveResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public LocationResult.Data content;
    }
}
