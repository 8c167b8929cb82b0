/*
 * Builds the sleepcheckinfoget request for one watch and one night, and names
 * SleepCheckInfoGetResult as the reply type.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.SleepCheckInfoGetResult;

import java.lang.reflect.Type;

/**
 * Params for "sleepcheckinfoget": one night's sleep of a watch, querydate "yyyy-MM-dd"; the reply is parsed as SleepCheckInfoGetResult.
 */
public class SleepCheckInfoGet extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid, querydate;

    /**
     * querydate is copied unparsed, so a date in another format is passed on unchanged.
     */
    public SleepCheckInfoGet(String userkey, String terminalid, String querydate) {
        super("sleepcheckinfoget");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.querydate = querydate;
    }

    @Override
    public Type getResponsePojo() {
        return SleepCheckInfoGetResult.class;
    }
}
