/*
 * Builds a bill check request for one watch from the user's key and id and the watch's terminalid.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AllBillResult;

import java.lang.reflect.Type;

/**
 * Params for "getcheckbill": the operator's SMS replies to the bill queries that the server holds; the reply is parsed as AllBillResult.
 */
public class GetCheckBillParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    /**
     * Argument order is userkey, userid, terminalid, the same as in GetQuerySIMInfoWayParams.
     */
    public GetCheckBillParams(String userkey, String userid, String terminalid) {
        super("getcheckbill");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return AllBillResult.class;
    }
}
