/*
 * Wraps the setlocmode command. workmode is one string such as "2@1" and is copied without
 * parsing, so the caller builds both parts and the separator.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "setlocmode": the watch's work (location) mode, e.g. "2@1".
 */
public class SetLocModeParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String userid;
    private String terminalid;
    private String workmode;

    public SetLocModeParams(String userkey, String userid, String terminalid, String workmode) {
        super("setlocmode");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.workmode = workmode;
    }
}
