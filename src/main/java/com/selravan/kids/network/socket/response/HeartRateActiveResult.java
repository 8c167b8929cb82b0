/*
 * Reuses HeartRateQueryResult.Result for the value, so content in a frame has the same fields as
 * one history entry, and it carries a reading only for state 0 or 1.
 */
package com.selravan.kids.network.socket.response;

/**
 * A frame of the heart-rate session: state 0 or 1 carries the value, 2 extends the wait, 3 means no value.
 */
public class HeartRateActiveResult extends BasicResult {
    public Result result;

    public static class Result {
        public int state;
        public HeartRateQueryResult.Result content;
    }
}
