/*
 * Builds the querywhitelist request from a user key and terminal id, and names
 * QueryWhiteListResult as the class its reply is read into.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryWhiteListResult;

import java.lang.reflect.Type;

public class QueryWhiteListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    /**
     * Nothing here checks either argument for null or empty.
     */
    public QueryWhiteListParams(String userkey, String terminalid) {
        super("querywhitelist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryWhiteListResult.class;
    }
}
