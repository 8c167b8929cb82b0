/*
 * Asks for a watch's track over a time range. The range bounds are passed through as text without
 * checks, and the reply is parsed as LocusResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocusResult;

import java.lang.reflect.Type;

/**
 * Params for "locus": the fixes of one watch between starttime and endtime; type 0 is a day asked
 * for, 1 the prefetch of today.
 */
public class LocusParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;
    private String starttime;
    private String endtime;
    /**
     * Sent as a number; values other than 0 and 1 are passed on unchanged.
     */
    private int type;

    public LocusParams(String userkey, String terminalid, String starttime, String endtime, int type) {
        super("locus");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.starttime = starttime;
        this.endtime = endtime;
        this.type = type;
    }

    @Override
    public Type getResponsePojo() {
        return LocusResult.class;
    }
}
