/*
 * Asks for one watch's fix with userkey and terminalid alone. The reply is parsed as
 * LocationResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocationResult;

import java.lang.reflect.Type;

/**
 * Params for "location": the last fix of one watch.
 */
public class LocationParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    /**
     * No userid is sent, unlike LocationActiveParams.
     */
    public LocationParams(String userkey, String terminalid) {
        super("location");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationResult.class;
    }
}
