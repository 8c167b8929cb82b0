/*
 * Builds the heartrateactive command for a terminal, with the caller's key and id and a fixed
 * channel, and reads the reply as HeartRateActiveResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateActiveResult;

import java.lang.reflect.Type;

public class HeartRateActiveParams extends BasicParams {

    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    public HeartRateActiveParams(String userkey, String userid, String terminalid) {
        super("heartrateactive");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return HeartRateActiveResult.class;
    }
}
