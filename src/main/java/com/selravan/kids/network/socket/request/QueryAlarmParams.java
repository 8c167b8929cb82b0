/*
 * Asks for a watch's alarms with userkey and terminalid only. The reply is parsed as
 * QueryAlarmResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryAlarmResult;

import java.lang.reflect.Type;

/**
 * Params for "queryalarm": the watch's alarms.
 */
public class QueryAlarmParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    /**
     * No userid is sent, unlike DeleteAlarmParams.
     */
    public QueryAlarmParams(String userkey, String terminalid) {
        super("queryalarm");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryAlarmResult.class;
    }
}
