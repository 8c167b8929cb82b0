/*
 * Wraps the profile query for one or more watches and names QueryUserTerminalInfoResult as the
 * reply type. For two watches the caller passes one string such as "12,34".
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

import java.lang.reflect.Type;

/**
 * Params for "queryuserterminalinfo": the profiles of the watches, userterminalid being one id or
 * several joined with commas.
 */
public class QueryUserTerminalInfoParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userterminalid;

    /**
     * userterminalid is neither split nor checked, so an empty string is passed on as it is.
     */
    public QueryUserTerminalInfoParams(String userkey, String userterminalid) {
        super("queryuserterminalinfo");
        this.userkey = userkey;
        this.userterminalid = userterminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryUserTerminalInfoResult.class;
    }
}
