/*
 * Builds the heartratemodequery command from a user key and terminal id, without a user id, and
 * reads the reply as HeartRateModeQueryResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;

import java.lang.reflect.Type;

public class HeartRateModeQueryParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid;

    public HeartRateModeQueryParams(String userkey, String terminalid) {
        super("heartratemodequery");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return HeartRateModeQueryResult.class;
    }
}
