/*
 * Builds the "locationactive" command for one watch from userkey, userid and terminalid. The reply
 * is parsed as LocationActiveResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocationActiveResult;

import java.lang.reflect.Type;

public class LocationActiveParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    /**
     * Unlike LocationParams, it also carries userid.
     */
    public LocationActiveParams(String userkey, String userid, String terminalid) {
        super("locationactive");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationActiveResult.class;
    }
}
