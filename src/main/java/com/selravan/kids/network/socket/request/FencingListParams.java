/*
 * Asks for the fences of one watch, identified by userkey and terminalid without a userid. The
 * reply is parsed as FencingListResult so that its fence data can be read.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.FencingListResult;

import java.lang.reflect.Type;

/**
 * Params for "fencinglist": the fences of one watch.
 */
public class FencingListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    public FencingListParams(String userkey, String terminalid) {
        super("fencinglist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return FencingListResult.class;
    }
}
