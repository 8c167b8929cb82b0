/*
 * Builds the querysilence request for one watch from a user key and terminal id, and names
 * QuerySilenceResult as the class its reply is read into.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QuerySilenceResult;

import java.lang.reflect.Type;

/**
 * Params for "querysilence": the watch's class-time quiet periods.
 */
public class QuerySilenceParams extends BasicParams {
    /**
     * Same fixed value as in every request class here; no constructor takes or changes it.
     */
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    public QuerySilenceParams(String userkey, String terminalid) {
        super("querysilence");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QuerySilenceResult.class;
    }
}
