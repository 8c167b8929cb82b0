/*
 * Builds the step-count query for one watch over a time range and names QueryStepDayListResult as
 * the reply type. All four values are copied straight from the constructor.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryStepDayListResult;

import java.lang.reflect.Type;

/**
 * Params for "querystepdaylist": the steps per day from begintime to endtime ("yyyy-MM-dd HH:mm:ss"); the reply is parsed as QueryStepDayListResult.
 */
public class QueryStepDayListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey, terminalid, begintime, endtime;

    /**
     * Neither the format nor the order of begintime and endtime is checked here, so an endtime
     * earlier than begintime is passed on unchanged.
     */
    public QueryStepDayListParams(String userkey, String terminalid, String begintime, String endtime) {
        super("querystepdaylist");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
    }

    @Override
    public Type getResponsePojo() {
        return QueryStepDayListResult.class;
    }
}
