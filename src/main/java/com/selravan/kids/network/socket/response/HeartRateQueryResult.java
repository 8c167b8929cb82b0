/*
 * Here result is a list and not one object, so one reply can hold many readings, each keeping
 * heartrate as a String.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class HeartRateQueryResult extends BasicResult {
    public List<Result> result;

    public static class Result {
        /**
         * "HH:mm:ss"
         */
        public String time;
        public String heartrate;
        /**
         * A full timestamp string beside time, which carries only the time of day.
         */
        public String datetime;
        public String type;
    }
}
