/*
 * Builds the request for one watch's operator query method from the user's key and id and the
 * watch's terminalid.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

import java.lang.reflect.Type;

/**
 * Params for "getquerysiminfoway": how the watch asks its operator (SMS texts and numbers); the reply is parsed as GetQuerySIMInfoWayResult.
 */
public class GetQuerySIMInfoWayParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    public GetQuerySIMInfoWayParams(String userkey, String userid, String terminalid) {
        super("getquerysiminfoway");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    /**
     * This override makes the sender parse the reply as the command's own result type instead of
     * BasicResult.
     */
    @Override
    public Type getResponsePojo() {
        return GetQuerySIMInfoWayResult.class;
    }
}
