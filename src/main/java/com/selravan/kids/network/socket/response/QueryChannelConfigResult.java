/*
 * Reply with one config object: the twocodepic string and the int flag that turns the splash ad
 * on.
 */
package com.selravan.kids.network.socket.response;

public class QueryChannelConfigResult extends BasicResult {
    public Result result;

    public static class Result {
        public String twocodepic;
        /**
         * 1 shows the splash ad.
         */
        public int showfirstads;
    }
}
