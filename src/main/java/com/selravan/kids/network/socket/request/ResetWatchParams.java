/*
 * Holds the same three identifiers as ResetParams under the command name resetwatch. With no
 * getResponsePojo override, the reply type stays the BasicParams default.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "resetwatch": the watch reboots.
 */
public class ResetWatchParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    public ResetWatchParams(String userkey, String userid, String terminalid) {
        super("resetwatch");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
