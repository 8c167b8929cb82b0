/*
 * Reply listing sleep records. Each record pairs a datetime string with one comma-separated string
 * of typed sleep segments, which the caller must split on commas and then on "@".
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class SleepCheckInfoGetResult extends BasicResult {
    public List<Result> result;

    public static class Result {
        /**
         * Comma-separated segments "type@yyyyMMddHHmm@yyyyMMddHHmm"; type "S" deep, "Q" light, others awake.
         */
        public String sleepcheckinfo;
        public String datetime;
    }
}
