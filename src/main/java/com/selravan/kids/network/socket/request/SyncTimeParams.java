/*
 * Wraps the synctime command for one watch using the user key, user id and terminal id, and keeps
 * the BasicParams default reply type.
 */
package com.selravan.kids.network.socket.request;

public class SyncTimeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    public SyncTimeParams(String userkey, String userid, String terminalid) {
        super("synctime");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
