/*
 * Names one silence period of one watch for removal by silenceid. The reply is parsed as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "deletesilence".
 */
public class DeleteSilenceParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String silenceid;

    /**
     * Argument order matches the field order: userkey, userid, terminalid, silenceid.
     */
    public DeleteSilenceParams(String userkey, String userid, String terminalid, String silenceid) {
        super("deletesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.silenceid = silenceid;
    }
}
