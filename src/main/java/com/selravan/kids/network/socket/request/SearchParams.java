/*
 * Wraps the search command with the user key, user id and terminal id. There is no getResponsePojo
 * override, so the reply keeps the BasicParams default type.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "search": the watch rings so that it can be found.
 */
public class SearchParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    public SearchParams(String userkey, String userid, String terminalid) {
        super("search");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
