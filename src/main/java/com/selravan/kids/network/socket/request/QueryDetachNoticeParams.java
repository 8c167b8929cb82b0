/*
 * Asks for one watch's detach notice periods from userid, userkey and terminalid. The reply is
 * parsed as QueryDetachNoticeResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryDetachNoticeResult;

import java.lang.reflect.Type;

/**
 * Params for "querydetachnotice": the periods in which taking the watch off is reported.
 */
public class QueryDetachNoticeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userid;
    private String userkey;
    private String terminalid;

    /**
     * Takes userid first, while DeleteDetachNoticeParams takes userkey first; mixing the two up
     * swaps the values.
     */
    public QueryDetachNoticeParams(String userid, String userkey, String terminalid) {
        super("querydetachnotice");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryDetachNoticeResult.class;
    }
}
