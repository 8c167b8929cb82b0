/*
 * Reply to a monitor request, carrying one int state that tells whether the watch is calling.
 */
package com.selravan.kids.network.socket.response;

public class SetMonitorResult extends BasicResult {
    public Result result;

    public static class Result {
        /**
         * 0: the watch is calling; any other state: the watch is off.
         */
        public int state;
    }
}
