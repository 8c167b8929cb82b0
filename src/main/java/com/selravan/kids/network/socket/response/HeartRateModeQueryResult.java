/*
 * Holds the heart-rate mode settings as four Strings under result, including the on flag
 * heartrateopen, so callers compare them as text.
 */
package com.selravan.kids.network.socket.response;

public class HeartRateModeQueryResult extends BasicResult {
    public Result result;

    public static class Result {
        public String btime;
        public String etime;
        public String mode;
        public String heartrateopen;
    }
}
