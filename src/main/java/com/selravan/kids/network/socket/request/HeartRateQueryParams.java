/*
 * Builds the heartratequery command for one terminal and a date string strdate, with the user key
 * and a fixed channel, and reads the reply as HeartRateQueryResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateQueryResult;

import java.lang.reflect.Type;

public class HeartRateQueryParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid, strdate;

    public HeartRateQueryParams(String userkey, String terminalid, String strdate) {
        super("heartratequery");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.strdate = strdate;
    }

    @Override
    public Type getResponsePojo() {
        return HeartRateQueryResult.class;
    }
}
