/*
 * Carries the user key, user id and terminal id for the reset command. With no getResponsePojo
 * override, the reply type stays the BasicParams default.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "reset": one-key clean of the watch.
 */
public class ResetParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;

    public ResetParams(String userkey, String userid, String terminalid) {
        super("reset");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
