/*
 * Builds the productpayquery command for one terminal with the caller's key and id and a fixed
 * channel, and reads the reply as OscardProductsResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.OscardProductsResult;

import java.lang.reflect.Type;

public class OscardProductsParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, userid, terminalid;

    public OscardProductsParams(String userkey, String userid, String terminalid) {
        super("productpayquery");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return OscardProductsResult.class;
    }
}
