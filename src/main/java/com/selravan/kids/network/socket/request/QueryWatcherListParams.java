/*
 * Builds the querywatcherlist request for one watch from a user key and terminal id, and names
 * QueryWatcherListResult as the class its reply is read into.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryWatcherListResult;

import java.lang.reflect.Type;

public class QueryWatcherListParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;

    public QueryWatcherListParams(String userkey, String terminalid) {
        super("querywatcherlist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    /**
     * Overrides the BasicParams default, so the reply is typed as the watcher list.
     */
    @Override
    public Type getResponsePojo() {
        return QueryWatcherListResult.class;
    }
}
