/*
 * Each Sms element carries only its body text and sits in a list nested under result, not at the
 * top level.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * The operator's SMS replies to the watch's bill queries.
 */
public class AllBillResult extends BasicResult {
    public Result result;

    public static class Result {
        public List<Sms> sms;
    }

    public static class Sms {
        public String smsbody;
    }
}
