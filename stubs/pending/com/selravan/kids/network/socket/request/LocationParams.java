package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocationResult;

import java.lang.reflect.Type;

/*
 * PLACEHOLDER, not a stand-in: the real LocationParams (network.md section 7.5, "location") comes
 * with the location branch. Delete this file once the real class is in the build.
 */
public class LocationParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid;

    public LocationParams(String userkey, String terminalid) {
        super("location");

        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override  public Type getResponsePojo() {
        return LocationResult.class;
    }
}
